package ch.e2e.builder.regtest.gui.swing;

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

/**
 * A component visualising a key value list option.
 * 
 */
@SuppressWarnings("rawtypes")
public class KeyValueListOptionPane extends AbstractOptionPanel<SortedMap<String, StringOption>, KeyValueListOption> {

	/**
	 * The name of the option.
	 */
	private JLabel name;

	/**
	 * The option.
	 */
	private KeyValueListOption option;

	/**
	 * Button for removing a entry.
	 */
	private JButton removeButton;

	/**
	 * The table displaying the key value list option.
	 */
	private JTable table;

	/**
	 * Button for adding a entry.
	 */
	private JButton addButton;

	/**
	 * The table model used.
	 */
	private KVTableModel optionModel = new KVTableModel();

	/**
	 * Creates a KeyValueListOptionPane.
	 */
	public KeyValueListOptionPane() {
		createGui();
	}

	/**
	 * The model used to display the entries in the table.
	 */
	private class KVTableModel extends AbstractTableModel {

		/**
		 * The data to display.
		 */
		private SortedMap<String, StringOption> source;

		/**
		 * Creates an empty table model.
		 */
		public KVTableModel() {
			source = new TreeMap<String, StringOption>();
		}

		/**
		 * Sets the data to show.
		 * 
		 * @param source
		 *            the data to display.
		 */
		public void setSource(SortedMap<String, StringOption> source) {
			this.source.clear();
			if (source != null) {
				for (Map.Entry<String, StringOption> entry : source.entrySet()) {
					// Each value is copied, so table edits leave the option's own map untouched
					// until persist. A null source leaves the model empty.
					this.source.put(entry.getKey(), (StringOption) entry.getValue().createCopy());
				}
			}
			fireTableDataChanged();
		}

		/**
		 * The source of this.
		 * 
		 * @return the source.
		 */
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
			}
			return "Value";
		}

		@Override
		public Object getValueAt(int rowIndex, int columnIndex) {
			if (columnIndex == 0) {
				return getKey(rowIndex);
			}
			String key = getKey(rowIndex);
			StringOption value = source.get(key);
			if (value != null) {
				return value.getValue();
			}
			return null;
		}

		/**
		 * Gets the key at the given position.
		 * 
		 * @param a_index
		 *            the position of the key to get.
		 * @return the key, or an empty string for a negative position.
		 */
		private String getKey(int a_index) {
			String retval = "";
			Set<String> e = source.keySet();
			Iterator<String> it = e.iterator();
			// Walks the sorted keys, advancing index+1 times. With keys a, b, c: index 1 gives
			// "b", and index 5 stops at "c". A negative index never advances.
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
			// Renaming moves the value to the new key. The map re-sorts it, so the row can change
			// position, and any entry already under the new key is replaced.
			if (columnIndex == 0) {
				String oldKey = getKey(rowIndex);
				StringOption value = source.remove(oldKey);
				source.put((String) aValue, value);
				fireTableDataChanged();
			} else {
				String oldKey = getKey(rowIndex);
				StringOption value = source.get(oldKey);
				value.setValue((String) aValue);
			}
			// Every cell edit counts as a change, even if the text is unchanged.
			setChanged(true);
		}

		/**
		 * Adds a new Entry to the table model.
		 */
		public void newEntry() {
			// Every new entry uses the same fixed key. Adding again before renaming replaces the
			// previous new entry instead of adding a row.
			StringOption value = new StringOption("<NEW_KEY>", 0);
			value.setValue("<NEW_VALUE>");
			source.put("<NEW_KEY>", value);
			table.revalidate();
			setChanged(true);
		}

		/**
		 * Removes the selected entry from the table model.
		 */
		public void removeSelectedEntry() {
			// Removes the entry at the table's selected row at the moment of the call.
			String key = getKey(table.getSelectedRow());
			source.remove(key);
			table.revalidate();
		}
	}

	@Override
	public boolean isEmpty() {
		// A key/value list always counts as holding a value, even with no rows.
		return false;
	}

	@Override
	public SortedMap<String, StringOption> getValue() {
		return option.getValue();
	}

	/**
	 * Intentionally a no-op: the table is loaded from the option in setOption. The factory calls
	 * this right after setOption, so doing nothing keeps that loaded copy.
	 */
	@Override
	public void setValue(SortedMap<String, StringOption> value) {
	}

	@Override
	public KeyValueListOption getOption() {
		return option;
	}

	@Override
	public void setOption(KeyValueListOption option) {
		this.option = option;
		// Selection and remove button are reset first, because the old selected row may not exist
		// in the new data.
		table.clearSelection();
		removeButton.setEnabled(false);
		addButton.setEnabled(true);
		name.setText(option.getName());
		optionModel.setSource(option.getValue());
		table.revalidate();
	}

	@Override
	public void persist(boolean forced) {
		// A new map of copies is handed to the option, so later model changes to the map or to its
		// entries do not reach it. The forced flag is not consulted; the model is always written.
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
		if (readOnly) {
			removeButton.setEnabled(false);
		}
	}

	@Override
	public int getWeightY() {
		// Weight 1 lets the table grow vertically inside the option panel.
		return 1;
	}

	/**
	 * Creates the UI.
	 */
	private void createGui() {
		setLayout(new GridBagLayout());
		GridBagConstraints c = new GridBagConstraints();
		/*
		 * Label
		 */
		c.fill = GridBagConstraints.HORIZONTAL;
		c.weightx = 1;
		c.weighty = 0;
		c.gridwidth = 1;
		name = new JLabel();
		add(name, c);
		/*
		 * Buttons
		 */
		c.weightx = 0;
		c.fill = GridBagConstraints.NONE;
		c.anchor = GridBagConstraints.EAST;
		addButton = new JButton("+");
		addButton.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				addEntry();
				setChanged(true);
			}
		});
		add(addButton, c);
		removeButton = new JButton("-");
		removeButton.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				removeEntry();
				setChanged(true);
			}
		});
		// REMAINDER ends the first row after the remove button, so the table starts on a new row.
		c.gridwidth = GridBagConstraints.REMAINDER;
		add(removeButton, c);
		/*
		 * Table
		 */
		c.weightx = 1;
		table = new JTable(optionModel);
		table.setColumnSelectionAllowed(false);
		table.setCellSelectionEnabled(true);
		table.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		ListSelectionModel selectionModel = table.getSelectionModel();
		selectionModel.addListSelectionListener(new ListSelectionListener() {
			@Override
			public void valueChanged(ListSelectionEvent e) {
				// Remove is enabled only while the selected cell holds a non-null value.
				removeButton.setEnabled(optionModel.getValueAt(table.getSelectedRow(), table.getSelectedColumn()) != null);
			}
		});
		c.weighty = 1;
		c.fill = GridBagConstraints.BOTH;
		add(new JScrollPane(table, JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED, JScrollPane.HORIZONTAL_SCROLLBAR_AS_NEEDED), c);
	}

	/**
	 * Adds a new elements to the list.
	 */
	private void addEntry() {
		optionModel.newEntry();
	}

	/**
	 * Removes the currently selected entry from the list, if there is any selected.
	 */
	private void removeEntry() {
		int row = table.getSelectedRow();
		int col = table.getSelectedColumn();
		optionModel.removeSelectedEntry();
		// The selection is cleared before reselecting, so the listener re-evaluates the remove
		// button.
		table.clearSelection();
		if (table.getRowCount() == 0) {
			removeButton.setEnabled(false);
		} else {
			// Keeps the old row but clamps it to the new last row. Removing index 4 of 5 rows
			// selects index 3.
			if (row > table.getRowCount() - 1) {
				row = table.getRowCount() - 1;
			}
			table.changeSelection(row, col, false, false);
		}
	}
}
