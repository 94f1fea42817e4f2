/*
 * Edits a password-type option through a masked field that accepts input matching the option's
 * regular expression, with the option's name shown in a label above it. Typing in the field
 * reaches the inherited inputChanged handling, which notifies listeners and refreshes colors.
 * setValue writes text with that notification switched off.
 */
package ch.e2e.test.swing;

import ch.e2e.gui.event.InputFieldEvent;
import ch.e2e.gui.event.InputFieldListener;
import ch.e2e.swing.RegexPasswordField;
import ch.e2e.test.options.PasswordOption;

import java.awt.GridLayout;

import javax.swing.JLabel;
import javax.swing.JTextField;
import javax.swing.border.EmptyBorder;

public class PasswordOptionPane extends TextFieldOptionPane<String, PasswordOption>{

	private RegexPasswordField textField;
	private JLabel nameLabel;
	private PasswordOption option;

	public PasswordOptionPane() {
		createGui();
	}

	/****************************************************************************
	 * AbstractOptionPanel
	 ****************************************************************************/

	@Override
	public String getValue() {

		// The field hands back a char array, and an empty password is reported as null rather than
		// as an empty string.
		String result = String.valueOf(textField.getPassword());
		return result.isEmpty() ? null : result;
	}

	@Override
	protected JTextField getTextField() {
		return textField;
	}

	@Override
	public void setValue(String value) {
		setText(value);
	}

	@Override
	public PasswordOption getOption() {
		return option;
	}

	@Override
	public void setOption(PasswordOption option) {
		this.option = option;

		nameLabel.setText(option.getName());
		textField.setPattern(option.getPattern());

		// Called last because the base setOption reads getOption() to decide the required-field
		// background.
		super.setOption(option);
	}

	/****************************************************************************
	 * Private
	 ****************************************************************************/

	private void setText(String value) {

		// Firing is switched off around the programmatic write and switched back on afterward,
		// whatever its earlier state was.
		setFireOptionInputChanged(false);
		textField.setText(value);
		setFireOptionInputChanged(true);
	}

	private void createGui() {

		setLayout(new GridLayout(2, 1));

		// Name
		nameLabel = new JLabel();
		nameLabel.setBorder(new EmptyBorder(0, 0, 2, 0));
		add(nameLabel);

		// Text
		textField = new RegexPasswordField(".*");
		add(textField);
		textField.addInputFieldListener(new InputFieldListener() {
			@Override
			public void inputFieldChanged(InputFieldEvent event) {
				inputChanged();
			}
		});
	}
}
