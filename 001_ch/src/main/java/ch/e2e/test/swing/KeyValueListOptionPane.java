/*
 * Edits a sorted map of string keys to StringOption values as a two-column Key/Value table with
 * add and remove buttons. setOption copies each entry into the inner table model, edits change
 * only those copies, and persist hands fresh copies back to the option, so getValue returns the
 * option's map as last persisted, not the table's contents. Rows follow the map's key order, and
 * the model turns a row index into a key by walking the sorted key set.
 */
package ch.e2e.test.swing;

import ch.e2e.test.options.KeyValueListOption;
import ch.e2e.test.options.StringOption;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;
import java.util.SortedMap;
import java.util.TreeMap;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.ListSelectionModel;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.table.AbstractTableModel;

public class KeyValueListOptionPane extends
    AbstractOptionPanel<SortedMap<String, StringOption>, KeyValueListOption> {

  private JLabel name;

  private KeyValueListOption option;

  private JButton removeButton;

  private JTable table;

  private JButton addButton;

  private KVTableModel optionModel = new KVTableModel();

  public KeyValueListOptionPane() {
    createGui();
  }

  @Override
  public boolean isEmpty() {
    // Reports non-empty whatever the number of rows.
    return false;
  }

  @SuppressWarnings("unchecked")
  @Override
  public SortedMap<String, StringOption> getValue() {
    // Table edits not yet persisted are not part of this value.
    return option.getValue();
  }

  @Override
  public void setValue(SortedMap<String, StringOption> newValue) {
    // ignore this operation
  }

  @Override
  public KeyValueListOption getOption() {
    return option;
  }

  @SuppressWarnings("unchecked")
  @Override
  public void setOption(KeyValueListOption option) {
    this.option = option;
    // Selection is cleared and remove disabled because the rows are about to be replaced; add is
    // enabled here, so a read-only state has to be applied after setOption, as OptionPanel does.
    table.clearSelection();
    removeButton.setEnabled(false);
    addButton.setEnabled(true);
    name.setText(option.getName());
    optionModel.setSource(option.getValue());
    table.revalidate();
  }

  @Override
  public void persist(boolean force) {
    // A fresh TreeMap of copies is handed over so the option shares neither the model's map nor its
    // entries. The force flag is not used.
    SortedMap<String, StringOption> newValue = new TreeMap<String, StringOption>();
    for (Map.Entry<String, StringOption> entry : optionModel.getSource().entrySet()) {
      newValue.put(entry.getKey(), (StringOption) entry.getValue().createCopy());
    }
    option.setValue(newValue);
  }

  @Override
  public void setReadOnly(boolean readOnly) {
    table.setEnabled(!readOnly);
    addButton.setEnabled(!readOnly);
    // Remove is only disabled here; leaving read-only does not re-enable it, the selection
    // listener does so on the next selection.
    if (readOnly) {
      removeButton.setEnabled(false);
    }
  }

  @Override
  public int getWeightY() {
    // A weight of 1 makes OptionPanel give this row extra height so the table can grow.
    return 1;
  }

  private void createGui() {
    setLayout(new GridBagLayout());
    GridBagConstraints c = new GridBagConstraints();
    c.fill = GridBagConstraints.HORIZONTAL;
    c.weightx = 1;
    c.weighty = 0;
    c.gridwidth = 1;
    name = new JLabel();
    add(name, c);
    c.weightx = 0;
    c.fill = GridBagConstraints.NONE;
    c.anchor = GridBagConstraints.EAST;
    addButton = new JButton("+");
    addButton.addActionListener(new ActionListener() {

      public void actionPerformed(ActionEvent e) {
        addEntry();
        setChanged(true);
      }
    });
    add(addButton, c);
    removeButton = new JButton("-");
    removeButton.addActionListener(new ActionListener() {

      public void actionPerformed(ActionEvent e) {
        removeEntry();
        setChanged(true);
      }
    });
    c.gridwidth = GridBagConstraints.REMAINDER;
    add(removeButton, c);

    c.weightx = 1;
    table = new JTable(optionModel);
    table.setColumnSelectionAllowed(false);
    table.setCellSelectionEnabled(true);
    table.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
    ListSelectionModel selectionModel = table.getSelectionModel();
    selectionModel.addListSelectionListener(new ListSelectionListener() {

      public void valueChanged(ListSelectionEvent e) {
        // With no selection both indices are -1: getValueAt takes the value branch, getKey(-1)
        // returns "" and the lookup gives null unless such a key is stored, so remove stays
        // disabled.
        removeButton.setEnabled(optionModel.getValueAt(table.getSelectedRow(),
            table.getSelectedColumn()) != null);
      }
    });
    c.weighty = 1;
    c.fill = GridBagConstraints.BOTH;
    add(new JScrollPane(table, JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED,
        JScrollPane.HORIZONTAL_SCROLLBAR_AS_NEEDED), c);

  }

  private void addEntry() {
    optionModel.newEntry();
  }

  private void removeEntry() {
    // Row and column are read before removal so the same position can be reselected afterwards.
    int row = table.getSelectedRow();
    int col = table.getSelectedColumn();
    optionModel.removeSelectedEntry();
    table.clearSelection();
    if (table.getRowCount() == 0) {
      removeButton.setEnabled(false);
    } else {
      // Clamps to the new last row; removing row 2 of 3 leaves 2 rows and reselects row 1.
      if (row > table.getRowCount() - 1) {
        row = table.getRowCount() - 1;
      }
      table.changeSelection(row, col, false, false);
    }
  }

  /**
   * Holds its own map of copies; the table and the buttons read and change it only through these
   * methods.
   */
  private class KVTableModel extends AbstractTableModel {

    private SortedMap<String, StringOption> source;

    public KVTableModel() {
      source = new TreeMap<String, StringOption>();
    }

    public void setSource(SortedMap<String, StringOption> source) {
      // Earlier entries are dropped and each source entry is copied with createCopy; a null source
      // leaves the table empty.
      this.source.clear();
      if (source != null) {
        for (Iterator<Map.Entry<String, StringOption>> e = source.entrySet().iterator(); e.hasNext();) {
          Map.Entry<String, StringOption> entry = e.next();
          this.source.put(entry.getKey(), (StringOption) entry.getValue().createCopy());
        }
      }
      fireTableDataChanged();
    }

    public SortedMap<String, StringOption> getSource() {
      return source;
    }

    @Override
    public int getColumnCount() {
      return 2;
    }

    @Override
    public int getRowCount() {
      return source.size();
    }

    @Override
    public String getColumnName(int column) {
      if (column == 0) {
        return "Key";
      } else {
        return "Value";
      }
    }

    @Override
    public Object getValueAt(int rowIndex, int columnIndex) {
      if (columnIndex == 0) {
        return getKey(rowIndex);
      } else {
        String key = getKey(rowIndex);
        StringOption value = source.get(key);
        if (value != null) {
          return value.getValue();
        } else {
          return null;
        }
      }
    }

    private String getKey(int a_index) {
      String retval = "";
      Set<String> e = source.keySet();
      Iterator<String> it = e.iterator();
      // Linear walk over the sorted keys. With keys a, b, c: index 1 returns b, index 5 runs out
      // and returns c, and index -1 never enters the loop and returns "".
      while (a_index-- >= 0 && it.hasNext()) {
        retval = it.next();
      }
      return retval;
    }

    @Override
    public boolean isCellEditable(int rowIndex, int columnIndex) {
      return true;
    }

    @Override
    public void setValueAt(Object aValue, int rowIndex, int columnIndex) {
      if (columnIndex == 0) {
        String oldKey = getKey(rowIndex);
        // Renaming removes the old key and stores the same StringOption under the new one,
        // replacing any entry already under that key; the data-changed event is needed because the
        // row may move in the sorted order.
        StringOption value = source.remove(oldKey);
        source.put((String) aValue, value);
        fireTableDataChanged();
      } else {
        String oldKey = getKey(rowIndex);
        StringOption value = source.get(oldKey);
        // Value edits change the stored copy in place and leave the row order as it is.
        value.setValue((String) aValue);
      }
      setChanged(true);
    }

    public void newEntry() {
      StringOption value = new StringOption("<NEW_KEY>", 0);
      value.setValue("<NEW_VALUE>");
      // Every new entry uses the same placeholder key, so adding again before renaming replaces
      // the earlier placeholder entry.
      source.put("<NEW_KEY>", value);
      table.revalidate();
      setChanged(true);
    }

    public void removeSelectedEntry() {
      String key = getKey(table.getSelectedRow());
      source.remove(key);
      table.revalidate();
    }

  }
}
