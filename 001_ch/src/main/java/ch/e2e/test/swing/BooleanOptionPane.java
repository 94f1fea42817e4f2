/*
 * Edits a BooleanOption with two radio buttons in one ButtonGroup, labelled with the option's true
 * and false names. The value read back is whether the true button is selected.
 */
package ch.e2e.test.swing;

import ch.e2e.test.options.BooleanOption;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

import javax.swing.ButtonGroup;
import javax.swing.DefaultButtonModel;
import javax.swing.JRadioButton;

public class BooleanOptionPane extends AbstractOptionPanel<Boolean, BooleanOption> {

	private JRadioButton trueButton;
	private BooleanOption option;
	private JRadioButton falseButton;

	public BooleanOptionPane() {
		createGui();
	}

	public boolean isEmpty() {
		// Always reports input, so persist and dependency updates never treat this panel as blank.
		return false;
	}

	public Boolean getValue() {
		// No selection reads as false.
		return trueButton.isSelected();
	}
	
	public void setValue(Boolean value) {
		if (value == null) {
			((DefaultButtonModel) trueButton.getModel()).getGroup().clearSelection();
		} else {
			trueButton.setSelected(value);
			falseButton.setSelected(!value.booleanValue());
		}
	}

	public BooleanOption getOption() {
		return option;
	}

	public void setOption(BooleanOption option) {
		this.option = option;
		trueButton.setText(option.getTrueName());
		falseButton.setText(option.getFalseName());
		// A null value falls back to the default, which must then be non-null.
		boolean trueValue = option.getValue() == null ? option.getDefaultValue().booleanValue() : option.getValue().booleanValue(); 
		trueButton.setSelected(trueValue);
		falseButton.setSelected(!trueValue);
	}
	
	public void setReadOnly(boolean readOnly) {
		trueButton.setEnabled(!readOnly);
		falseButton.setEnabled(!readOnly);
	}
	
	private void createGui() {
		setLayout(new GridBagLayout());
		GridBagConstraints c = new GridBagConstraints();
		c.gridwidth = 1;
		c.insets = new Insets(2, 2, 2, 10);
		c.weightx = 0;
		c.anchor = GridBagConstraints.WEST;
		
		ButtonGroup bg = new ButtonGroup();
		trueButton = new JRadioButton();
		trueButton.addItemListener(new ItemListener() {
			public void itemStateChanged(ItemEvent e) {
				// Any selection change marks the panel changed, including changes made by setValue
				// and setOption, since setSelected fires item events.
				setChanged(true);
			}
		});
		falseButton = new JRadioButton();
		falseButton.addItemListener(new ItemListener() {
			public void itemStateChanged(ItemEvent e) {
				setChanged(true);
			}
		});
		bg.add(trueButton);
		bg.add(falseButton);
		add(trueButton, c);
		// The second button takes the spare width so both buttons stay packed to the left.
		c.weightx = 1;
		add(falseButton, c);
	}
}
