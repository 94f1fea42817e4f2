/*
 * Edits one StringOption with a name label above a RegexTextField. setOption shows the option's
 * name, applies its pattern to the field and then lets TextFieldOptionPane set the field's
 * background. Typing goes through the inherited inputChanged, while setValue writes text between a
 * setFireOptionInputChanged(false) call and a setFireOptionInputChanged(true) call.
 */
package ch.e2e.builder.regtest.gui.swing;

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

	@Override
	public String getValue() {
		// Empty text maps to null, so an empty field and a null value read the same.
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
		// The superclass runs last because its background check calls getOption, which returns the
		// new option only after the assignment above.
		super.setOption(option);
	}

	@Override
	public void requestFocus() {
		super.requestFocus();
		textField.requestFocusInWindow();
	}

	@Override
	protected JTextField getTextField() {
		return textField;
	}

	private void createGui() {
		setLayout(new GridBagLayout());

		GridBagConstraints c = new GridBagConstraints();

		c.gridwidth = GridBagConstraints.REMAINDER;
		c.weighty = 0;
		c.weightx = 1;
		c.fill = GridBagConstraints.HORIZONTAL;

		nameLabel = new JLabel();
		nameLabel.setBorder(new EmptyBorder(0, 0, 2, 0));
		add(nameLabel, c);
		// The ".*" pattern accepts any text until setOption applies the option's own pattern.
		textField = new RegexTextField(".*");
		textField.addInputFieldListener(new InputFieldListener() {
			@Override
			public void inputFieldChanged(InputFieldEvent e) {
				inputChanged();
			}
		});
		textField.setRequestFocusEnabled(true);
		textField.addFocusListener(new FocusListener() {
			@Override
			public void focusGained(FocusEvent e) {
				int dummy = 0;
			}

			@Override
			public void focusLost(FocusEvent e) {

			}
		});

		// Giving the field weight 1 puts the spare height below it, and the NORTHWEST anchor keeps
		// it at the top.
		c.weighty = 1;
		c.anchor = GridBagConstraints.NORTHWEST;
		add(textField, c);

	}

	private void setText(String value) {
		// Always restores true afterwards, whatever the setting was before the call.
		setFireOptionInputChanged(false);
		textField.setText(value);
		setFireOptionInputChanged(true);
	}
}
