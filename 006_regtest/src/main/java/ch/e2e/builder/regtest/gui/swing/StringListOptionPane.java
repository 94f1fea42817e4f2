/*
 * Edits the StringOption entries of a StringListOption using a name label, a text field with "+"
 * and "-" buttons, and a sorted list below. setOption loads the option's value into a
 * SortedListModel, falling back to the default value when the value is null, and resets the input
 * controls. Additions and removals change only that model until persist writes the model's values
 * back into the option. Inherited entries are drawn in dark grey italics. The remove button is
 * enabled only while editing is allowed and a non-inherited entry is selected.
 */
package ch.e2e.builder.regtest.gui.swing;

import ch.e2e.gui.event.InputFieldEvent;
import ch.e2e.gui.event.InputFieldListener;
import ch.e2e.swing.InputTextField;
import ch.e2e.swing.model.SortedListModel;
import ch.e2e.test.options.Option;
import ch.e2e.test.options.StringListOption;
import ch.e2e.test.options.StringOption;

import java.awt.Color;
import java.awt.Component;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Collection;
import java.util.Comparator;

import javax.swing.DefaultListCellRenderer;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JScrollPane;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

public class StringListOptionPane extends AbstractOptionPanel<Collection<StringOption>, StringListOption> {
	private JLabel name;
	private SortedListModel<StringOption> listModel;
	private StringListOption option;
	private JButton removeButton;
	private JList list;
	private JButton addButton;
	private InputTextField addText;
	/**
	 * Mirrors the last setReadOnly call so that the selection listener cannot re-enable removal in
	 * read-only mode.
	 */
	private boolean isReadOnly = false;

	public StringListOptionPane() {
		createGui();
	}

	@Override
	public boolean isEmpty() {
		return false;
	}

	@Override
	public Collection<StringOption> getValue() {
		// Reads the option's stored value, not the list model, so edits become visible here only
		// after persist.
		return (Collection) option.getValue();
	}

	@Override
	public void setValue(Collection<StringOption> value) {
	}

	@Override
	public StringListOption getOption() {
		return null;
	}

	@Override
	public void setOption(StringListOption option) {
		this.option = option;
		// Clears the selection and the input first so that button states from a previously shown
		// option do not carry over. The add button stays off because the text is now empty.
		list.clearSelection();
		removeButton.setEnabled(false);
		addText.setText("");
		addButton.setEnabled(false);
		name.setText(option.getName());
		listModel.clear();
		// An unset option shows its default entries instead of an empty list.
		listModel.addAll(option.getValue() == null ? (Collection) option.getDefaultValue() : (Collection) option.getValue());
	}

	@Override
	public void persist(boolean forced) {
		// Writes the whole current model contents back into the option, whatever the value of
		// forced.
		option.setValue(listModel.values());
	}

	@Override
	public void setReadOnly(boolean readOnly) {
		addText.setText("");
		addText.setEditable(!readOnly);
		// Remove stays disabled in read-only mode, with nothing selected, or when the selection is
		// inherited.
		removeButton.setEnabled(!readOnly && list.getSelectedValue() != null && !((StringOption) list.getSelectedValue()).isInherited());
		isReadOnly = readOnly;
	}

	@Override
	public int getWeightY() {
		return 1;
	}

	private void createGui() {

		setLayout(new GridBagLayout());

		GridBagConstraints c = new GridBagConstraints();

		c.fill = GridBagConstraints.HORIZONTAL;

		c.weightx = 1;
		c.weighty = 0;
		c.gridwidth = GridBagConstraints.REMAINDER;

		name = new JLabel();
		add(name, c);
		addText = new InputTextField();
		// A width of 1 places the text field and the "+" and "-" buttons on one row; the REMAINDER
		// before "-" ends that row.
		c.gridwidth = 1;
		// Pressing Enter in the field adds the entry, just as the "+" button does.
		addText.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				addEntry();
				setChanged(true);
			}
		});
		addText.addInputFieldListener(new InputFieldListener() {
			@Override
			public void inputFieldChanged(InputFieldEvent e) {
				// The "+" button is enabled only while the field holds text.
				addButton.setEnabled(addText.getText().length() > 0);
			}

		});
		add(addText, c);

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
		c.gridwidth = GridBagConstraints.REMAINDER;
		add(removeButton, c);

		c.weightx = 1;
		// Sorts by toString case-sensitively, so "B" sorts before "a".
		listModel = new SortedListModel<StringOption>(new Comparator<StringOption>() {
			@Override
			public int compare(StringOption t1, StringOption t2) {
				return t1.toString().compareTo(t2.toString());
			}
		});
		list = new JList(listModel);
		list.setCellRenderer(new OptionListCellRenderer());
		list.setVisibleRowCount(3);
		list.addListSelectionListener(new ListSelectionListener() {
			@Override
			public void valueChanged(ListSelectionEvent e) {
				// Skips the update in read-only mode so that selecting an entry cannot turn the
				// remove button back on.
				if (!isReadOnly) {
					removeButton.setEnabled(list.getSelectedValue() != null && !((StringOption) list.getSelectedValue()).isInherited());
				}
			}
		});
		c.weighty = 1;
		c.fill = GridBagConstraints.BOTH;
		add(new JScrollPane(list, JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED, JScrollPane.HORIZONTAL_SCROLLBAR_AS_NEEDED), c);
	}

	private void addEntry() {
		String text = addText.getText();
		// The field is cleared before the length check, so an empty input adds nothing and leaves
		// the field empty.
		addText.setText("");
		if (text.length() > 0) {
			// Uses the text for the first two constructor arguments and the current list size as
			// the last one, for example 2 when two entries are shown. The entry is marked
			// non-inherited so that it can be removed again.
			StringOption s = new StringOption(text, text, null, listModel.getSize());
			s.setValue(text);
			s.setInherited(false);
			listModel.add(s);
		}
	}

	private void removeEntry() {
		// Removes the selected entry; the button that triggers this is only enabled while an entry
		// is selected.
		listModel.remove((StringOption) list.getSelectedValue());
	}

	private class OptionListCellRenderer extends DefaultListCellRenderer {
		@Override
		public Component getListCellRendererComponent(JList list, Object value, int index, boolean isSelected, boolean cellHasFocus) {
			Component result = super.getListCellRendererComponent(list, value, index, isSelected, cellHasFocus);
			// Values that are not Options keep the default rendering.
			if (value instanceof Option) {
				if (((Option) value).isInherited()) {
					result.setFont(getFont().deriveFont(Font.ITALIC));
					result.setForeground(Color.DARK_GRAY);
				} else {
					result.setFont(getFont().deriveFont(Font.PLAIN));
					result.setForeground(Color.BLACK);
				}
			}
			return result;
		}
	}
}
