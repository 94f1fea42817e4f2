/*
 * Base class for option panes built around one JTextField; it manages how the field looks, not its
 * value. An inherited value that has not been changed is shown in dark grey italics. Any other
 * value uses plain text in the look-and-feel foreground. A required field that is empty gets a
 * light orange background unless isIgnoreRequired is set. Subclasses supply the field through
 * getTextField and call inputChanged from their edit listeners. setOption here only refreshes the
 * background, so a subclass must store the option before calling it.
 */
package ch.e2e.builder.regtest.gui.swing;

import ch.e2e.test.options.Option;

import java.awt.Color;
import java.awt.Font;
import java.awt.LayoutManager;

import javax.swing.JTextField;

public abstract class TextFieldOptionPane<T, U extends Option> extends AbstractOptionPanel<T, U> {
	private Color editableForeground;
	private Color editableBackground;
	private Color readOnlyForeground;
	private Color readOnlyBackground;

	protected abstract JTextField getTextField();

	protected TextFieldOptionPane() {
		super();
	}
	
	protected TextFieldOptionPane(LayoutManager layout) {
		super(layout);
	}

	@Override
	public void setChanged(boolean changed) {
		checkTextFieldColors();
		super.setChanged(changed);
		// Only an unchanged, inherited value gets the italic grey look; every other case gets
		// plain text in the colour for the field's current editability.
		if (!changed && getOption().isInherited())  {
			getTextField().setFont(getTextField().getFont().deriveFont(Font.ITALIC));
			getTextField().setForeground(Color.DARK_GRAY);
		} else {
			getTextField().setFont(getTextField().getFont().deriveFont(Font.PLAIN));
			getTextField().setForeground(getTextField().isEditable() ? editableForeground : readOnlyForeground);
		}
	}

	@Override
	public boolean isEmpty() {
		return getTextField().getText().isEmpty();
	}

	@Override
	public void setReadOnly(boolean readOnly) {
		getTextField().setEditable(!readOnly);
	}

	@Override
	public void setOption(U option) {
		setBackground();
	}
	
	protected void inputChanged() {
		checkTextFieldColors();
		fireOptionInputChanged();
		getTextField().setFont(getTextField().getFont().deriveFont(Font.PLAIN));
		getTextField().setForeground(getTextField().isEditable() ? editableForeground : readOnlyForeground);
		setChanged(true);
		// The background is refreshed after each edit, so clearing a required field turns it
		// orange and typing into it restores the normal colour.
		setBackground();
	}
	
	private void setBackground() {
		checkTextFieldColors();
		if (isEmpty() && getOption().isRequired() && !isIgnoreRequired()) {
			getTextField().setBackground(new Color(255, 224, 196));
		} else {
			getTextField().setBackground(getTextField().isEditable() ? editableBackground : readOnlyBackground);
		}
	}
	
	// Captures the look-and-feel colors of the editable and read-only states once
	private void checkTextFieldColors() {
		if (editableBackground == null) {
			boolean editable = getTextField().isEditable();
			// Switches editable on and then off to read the colours of each state, then restores
			// the original flag. A non-null editableBackground marks that the colours have been
			// captured.
			getTextField().setEditable(true);
			editableBackground = getTextField().getBackground();
			editableForeground = getTextField().getForeground();
			getTextField().setEditable(false);
			readOnlyBackground = getTextField().getBackground();
			readOnlyForeground = getTextField().getForeground();
			getTextField().setEditable(editable);
		}
	}
}
