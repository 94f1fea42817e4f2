/*
 * Edits a list of strings using a name label, an entry field with "+" and "-" buttons, and a
 * sorted list whose model holds StringOption entries. setOption loads the model from the option's
 * value, or from its default when the value is null, and persist writes the model's values back.
 * getValue reads the option rather than the model, so list edits show up there only after persist.
 * Entries marked inherited are drawn italic and dark gray and cannot be removed, while entries
 * added here are marked not inherited.
 */
package ch.e2e.test.swing;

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

	private boolean isReadOnly = false;

	public StringListOptionPane() {
		createGui();
	}

	/****************************************************************************
	 * AbstractOptionPanel
	 ****************************************************************************/

	@Override
	public boolean isEmpty() {
		return false;
	}

	@Override
	public Collection<StringOption> getValue() {
		return (Collection)option.getValue();
	}

	@Override
	public void setValue(Collection<StringOption> value) {

	}

	@Override
	public StringListOption getOption() {
		return option;
	}

	@Override
	public void setOption(StringListOption option) {

		this.option = option;
		// Resets the editing controls so that no selection, text or enabled button carries over
		// from a previously shown option.
		this.list.clearSelection();
		this.removeButton.setEnabled(false);
		this.addText.setText("");
		this.addButton.setEnabled(false);
		this.name.setText(option.getName());

		listModel.clear();
		// Falls back to the default value when the option has no value of its own. The model
		// orders the entries by the comparator set in createGui.
		listModel.addAll(option.getValue() == null
				? (Collection)option.getDefaultValue()
				: (Collection)option.getValue());
	}

	@Override
	public void persist(boolean forced) {

		// The forced flag is not consulted; the model's current entries are always written back.
		option.setValue(listModel.values());
	}

	@Override
	public void setReadOnly(boolean readOnly) {

		// Read-only stops typing, and through isReadOnly it stops selection from enabling "-". The
		// "-" button follows the read-only state and the current selection.
		addText.setText("");
		addText.setEditable(!readOnly);
		isReadOnly = readOnly;
		removeButton.setEnabled(!readOnly && list.getSelectedValue() != null
				&& !((StringOption)list.getSelectedValue()).isInherited());
	}

	@Override
	public int getWeightY() {
		return 1;
	}

	/****************************************************************************
	 * Private
	 ****************************************************************************/

	private void createGui() {
		setLayout(new GridBagLayout());
		final GridBagConstraints c = new GridBagConstraints();

		// ==== name
		c.fill = GridBagConstraints.HORIZONTAL;
		// Row one is the name label spanning the full width. Row two is the stretching entry field
		// followed by the fixed-size "+" and "-" buttons at the east end.
		c.weightx = 1;
		c.weighty = 0;
		c.gridwidth = GridBagConstraints.REMAINDER;
		name = new JLabel();
		add(name, c);

		// ==== entry field
		addText = new InputTextField();
		c.gridwidth = 1;
		addText.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent arg0) {
				addEntry();
				setChanged(true);
			}
		});
		addText.addInputFieldListener(new InputFieldListener() {
			public void inputFieldChanged(InputFieldEvent event) {
				// The "+" button is enabled only while the field holds text; setOption disables it
				// again when it clears the field.
				addButton.setEnabled(addText.getText().length() > 0);
			}
		});
		add(addText, c);

		// ==== add entry button
		c.weightx = 0;
		c.fill = GridBagConstraints.NONE;
		c.anchor = GridBagConstraints.EAST;
		addButton = new JButton("+");
		addButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent arg0) {
				// Both Enter in the field and the button mark the panel changed.
				addEntry();
				setChanged(true);
			}
		});
		add(addButton, c);

		// ==== remove entry button
		removeButton = new JButton("-");
		removeButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent arg0) {
				removeEntry();
				setChanged(true);
			}
		});
		c.gridwidth = GridBagConstraints.REMAINDER;
		add(removeButton, c);

		// ==== list
		c.weightx = 1;
		listModel = new SortedListModel<StringOption>(new Comparator<StringOption>() {
			public int compare(StringOption t1, StringOption t2) {
				return t1.toString().compareTo(t2.toString());
			}
		});
		list = new JList(listModel);
		list.setCellRenderer(new OptionListCellRenderer());
		list.setVisibleRowCount(3);
		list.addListSelectionListener(new ListSelectionListener() {
			public void valueChanged(ListSelectionEvent arg0) {

				// In read-only mode "-" stays disabled whatever is selected. Otherwise it is
				// enabled only for a selected entry that is not inherited.
				if (!isReadOnly) {
					removeButton.setEnabled(list.getSelectedValue() != null
							&& !((StringOption)list.getSelectedValue()).isInherited());
				}
			}
		});
		// The list row fills both directions and takes all extra height, so the field and buttons
		// stay compact above it.
		c.weighty = 1;
		c.fill = GridBagConstraints.BOTH;
		add(new JScrollPane(list, JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED,
		                    JScrollPane.HORIZONTAL_SCROLLBAR_AS_NEEDED), c);
	}

	private void addEntry() {

		String text = addText.getText();
		// The field is cleared before the length check, so pressing Enter or "+" on empty text
		// just leaves the field empty.
		addText.setText("");

		if (text.length() > 0) {

			// The typed text is used for both of the first two constructor arguments and again as
			// the value; the current list size is passed as the fourth argument.
			StringOption s = new StringOption(text, text, null, listModel.getSize());
			s.setValue(text);
			// Not inherited, so the new entry is drawn plain black and can be removed with "-".
			s.setInherited(false);
			listModel.add(s);
		}
	}

	private void removeEntry() {
		listModel.remove((StringOption)list.getSelectedValue());
	}

	private class OptionListCellRenderer extends DefaultListCellRenderer {

		public Component getListCellRendererComponent(JList list, Object value,
		                                              int index, boolean isSelected,
		                                              boolean cellHasFocus) {

			final Component result = super.getListCellRendererComponent(list, value,
			                                                           index, isSelected, cellHasFocus);
			// Values that are not Options keep the default renderer's font and color.
			if (value instanceof Option) {

				if (((Option)value).isInherited()) {
					result.setFont(getFont().deriveFont(Font.ITALIC));
					result.setForeground(Color.DARK_GRAY);
				}
				else {
					result.setFont(getFont().deriveFont(Font.PLAIN));
					result.setForeground(Color.BLACK);
				}
			}

			return result;
		}
	}
}
