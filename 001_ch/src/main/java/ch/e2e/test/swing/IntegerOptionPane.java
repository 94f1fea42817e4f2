/*
 * Edits an integer option as a label above an InputIntegerField in a two-row grid. setOption
 * copies the option's bounds into the field and pins its minimum size, and it runs before setValue
 * when the factory builds the pane; setValue writes the field with change notifications off, while
 * user edits reach inputChanged.
 */
package ch.e2e.test.swing;

import ch.e2e.gui.event.InputFieldEvent;
import ch.e2e.gui.event.InputFieldListener;
import ch.e2e.swing.InputIntegerField;
import ch.e2e.test.options.IntegerOption;

import java.awt.Dimension;
import java.awt.GridLayout;

import javax.swing.JLabel;
import javax.swing.JTextField;
import javax.swing.border.EmptyBorder;

public class IntegerOptionPane extends TextFieldOptionPane<Integer, IntegerOption> {

  private InputIntegerField textField;

  private JLabel nameLabel;

  private IntegerOption option;

  public IntegerOptionPane() {
    createGui();
  }

  @Override
  protected JTextField getTextField() {
    return textField;
  }

  public Integer getValue() {
    return textField.getValue();
  }

  public void setValue(Integer value) {
    setText(value);
  }

  @Override
  public IntegerOption getOption() {
    return option;
  }

  @Override
  public void setOption(IntegerOption option) {
    this.option = option;
    nameLabel.setText(option.getName());
    textField.setMinimum(option.getMinValue());
    textField.setMaximum(option.getMaxValue());
    // The preferred size is taken after a layout pass and kept as the minimum size so the field
    // does not shrink below it.
    textField.doLayout();
    Dimension size = textField.getPreferredSize();
    textField.setMinimumSize(size);
    super.setOption(option);
  }

  private void setText(Integer value) {
    setFireOptionInputChanged(false);
    textField.setValue(value);
    setFireOptionInputChanged(true);
  }

  private void createGui() {

    setLayout(new GridLayout(2, 1));
    nameLabel = new JLabel();
    nameLabel.setBorder(new EmptyBorder(0, 0, 2, 0));
    add(nameLabel);
    // Full int range until setOption narrows it.
    textField = new InputIntegerField(Integer.MIN_VALUE, Integer.MAX_VALUE);

    textField.addInputFieldListener(new InputFieldListener() {

      public void inputFieldChanged(InputFieldEvent e) {
        inputChanged();
      }
    });
    add(textField);
  }
}
