package ch.e2e.builder.regtest.gui.swing;

import ch.e2e.gui.event.InputFieldEvent;
import ch.e2e.gui.event.InputFieldListener;
import ch.e2e.swing.RegexPasswordField;
import ch.e2e.test.options.PasswordOption;

import java.awt.GridLayout;

import javax.swing.JLabel;
import javax.swing.JTextField;
import javax.swing.border.EmptyBorder;

/**
 * Option panel for editing a {@link PasswordOption}. It offers also the ability to set a pattern for the input values.
 * 
 */
public class PasswordOptionPane extends TextFieldOptionPane<String, PasswordOption> {

	/**
	 * The text field used to edit the password option.
	 */
	private RegexPasswordField textField;

	/**
	 * The name of the option.
	 */
	private JLabel nameLabel;

	/**
	 * The PasswordOption edited.
	 */
	private PasswordOption option;

	/**
	 * Creates a PasswordOptionPane.
	 */
	public PasswordOptionPane() {
		createGui();
	}

	@Override
	public String getValue() {
		String result = String.valueOf(textField.getPassword());
		// An empty field is reported as null, so a blank password means no value.
		return result.isEmpty() ? null : result;
	}

	/**
	 * @see ch.e2e.builder.regtest.gui.swing.TextFieldOptionPane#getTextField()
	 */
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

	/**
	 * Sets the option to this component and applies its name and pattern.
	 * 
	 * @param option
	 *            the option to set.
	 */
	@Override
	public void setOption(PasswordOption option) {
		this.option = option;
		nameLabel.setText(option.getName());
		textField.setPattern(option.getPattern());
		super.setOption(option);
	}

	/**
	 * Sets the text of the {@link #textField} without invoking the
	 * {@link OptionInputChangedListener#optionChanged(OptionInputChangedEvent)} method.
	 * 
	 * @param value
	 *            the text to set.
	 */
	private void setText(String value) {
		// Listeners are muted while text is set programmatically, so loading a value is not
		// reported as user input.
		setFireOptionInputChanged(false);
		textField.setText(value);
		setFireOptionInputChanged(true);
	}

	/**
	 * Creates the UI.
	 */
	private void createGui() {
		// Two rows: the name label above the field.
		setLayout(new GridLayout(2, 1));
		nameLabel = new JLabel();
		nameLabel.setBorder(new EmptyBorder(0, 0, 2, 0));
		add(nameLabel);
		// Accepts any input until setOption applies the option's own pattern.
		textField = new RegexPasswordField(".*");
		add(textField);
		textField.addInputFieldListener(new InputFieldListener() {
			public void inputFieldChanged(InputFieldEvent e) {
				// Each user edit in the field is reported as an input change.
				inputChanged();
			}
		});
	}
}
