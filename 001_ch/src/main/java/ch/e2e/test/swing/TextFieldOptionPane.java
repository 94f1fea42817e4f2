/*
 * Shared base for option panels built around one JTextField, which the subclass supplies through
 * getTextField. It keeps the field's font, foreground and background in step with the panel's
 * state. An unchanged inherited value is shown italic and dark gray, and an empty required value
 * gets a highlight background. Otherwise the field uses the look-and-feel colors recorded for
 * editable or read-only mode. Subclasses call inputChanged on user edits and call setOption after
 * storing their option, since both paths read getOption().
 */
package ch.e2e.test.swing;

import ch.e2e.test.options.Option;

import java.awt.Color;
import java.awt.Font;
import java.awt.LayoutManager;

import javax.swing.JTextField;

/**
 * Base panel for options edited in a text field. It
 * notifies its listeners when a value has been changed.
 */
public abstract class TextFieldOptionPane<T, U extends Option> extends AbstractOptionPanel<T,U> {

	private Color editableForeground;
	private Color editableBackground;
	private Color readOnlyForeground;
	private Color readOnlyBackground;

	protected abstract JTextField getTextField();

	/****************************************************************************
	 * AbstractOptionPanel
	 ****************************************************************************/

	@Override
	public void setChanged(boolean changed) {
		checkTextFieldColors();
		super.setChanged(changed);
		// An inherited value keeps the inherited style only until the panel is marked changed.
		if (!changed && getOption().isInherited()) {
			getTextField().setFont(getTextField().getFont().deriveFont(Font.ITALIC));
			getTextField().setForeground(Color.DARK_GRAY);
		}
		else {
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

	protected TextFieldOptionPane() {
	}

	protected TextFieldOptionPane(LayoutManager layout) {
		super(layout);
	}

	@Override
	public void setOption(U option) {

		setBackground();
	}

	protected void inputChanged(){

		checkTextFieldColors();
		fireOptionInputChanged();

		getTextField().setFont(getTextField().getFont().deriveFont(Font.PLAIN));
		getTextField().setForeground(getTextField().isEditable() ? editableForeground : readOnlyForeground);
		setChanged(true);

		setBackground();
	}

	private void setBackground() {

		checkTextFieldColors();
		// The highlight applies only when the field is empty, the option is required and the panel
		// is not ignoring required checks.
		if (isEmpty() && getOption().isRequired() && !isIgnoreRequired()) {
			getTextField().setBackground(new Color(255, 224, 196));
		}
		else {
			getTextField().setBackground(getTextField().isEditable() ? editableBackground : readOnlyBackground);
		}
	}

	// Records the look-and-feel colors of the text field in editable and read-only state once
	private void checkTextFieldColors(){

		// A null editableBackground marks that no colors have been recorded yet. The field's
		// editable state is flipped to sample each mode's colors and is then restored.
		if (editableBackground == null) {
			boolean editable = getTextField().isEditable();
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
