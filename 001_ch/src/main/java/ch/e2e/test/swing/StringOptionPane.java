/*
 * Edits a single-line string option whose text field accepts input matching the option's regular
 * expression, with the option's name in a label above it. User edits in the field go through the
 * inherited inputChanged handling, while setValue writes text with option-input notification
 * switched off. setOption stores the option before calling the base class, which reads it to color
 * the field.
 */
package ch.e2e.test.swing;

import ch.e2e.gui.event.InputFieldEvent;
import ch.e2e.gui.event.InputFieldListener;
import ch.e2e.swing.RegexTextField;
import ch.e2e.test.options.StringOption;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;

import javax.swing.JLabel;
import javax.swing.JTextField;
import javax.swing.border.EmptyBorder;

public class StringOptionPane extends TextFieldOptionPane<String, StringOption> {

	private RegexTextField textField;
	private JLabel nameLabel;
	private StringOption option;

	public StringOptionPane() {
		createGui();
	}

	/****************************************************************************
	 * AbstractOptionPanel
	 ****************************************************************************/

	@Override
	public String getValue() {

		// An empty field is reported as null, so a blank entry and an unset value look the same to
		// callers.
		return textField.getText().isEmpty() ? null : textField.getText();
	}

	@Override
	public void setValue(String value) {

		setText(value);
	}

	@Override
	public StringOption getOption() {
		return option;
	}

	@Override
	public void setOption(StringOption option) {
		this.option = option;

		nameLabel.setText(option.getName());
		textField.setPattern(option.getPattern());

		super.setOption(option);
	}

	@Override
	public void requestFocus() {
		super.requestFocus();
		// Moves keyboard focus into the text field, so a focus request on the panel lands where
		// typing happens.
		textField.requestFocusInWindow();
	}

	/****************************************************************************
	 * TextFieldOptionPane
	 ****************************************************************************/

	@Override
	protected JTextField getTextField() {
		return textField;
	}

	/****************************************************************************
	 * Private
	 ****************************************************************************/

	private void createGui() {

		setLayout(new GridBagLayout());
		final GridBagConstraints c = new GridBagConstraints();
		c.gridwidth = GridBagConstraints.REMAINDER;
		c.weighty = 0;
		c.weightx = 1;
		c.fill = GridBagConstraints.HORIZONTAL;

		// Name
		nameLabel = new JLabel();
		nameLabel.setBorder(new EmptyBorder(0, 0, 2, 0));
		add(nameLabel, c);

		// Text
		textField = new RegexTextField(".*");
		textField.addInputFieldListener(new InputFieldListener() {
			@Override
			public void inputFieldChanged(InputFieldEvent event) {
				inputChanged();
			}
		});
		textField.setRequestFocusEnabled(true);
		textField.addFocusListener(new FocusListener() {

			public void focusGained(FocusEvent fe) {
				int i = 0;
			}

			public void focusLost(FocusEvent fe) {
			}
		});
		// Only the text field row gets vertical weight and a northwest anchor, so extra height
		// goes below the field instead of stretching it.
		c.weighty = 1;
		c.anchor = GridBagConstraints.NORTHWEST;
		add(textField, c);
	}

	private void setText(String value) {

		// Firing is switched back on afterward in every case, even if it was off before this call.
		setFireOptionInputChanged(false);
		textField.setText(value);
		setFireOptionInputChanged(true);
	}
}
