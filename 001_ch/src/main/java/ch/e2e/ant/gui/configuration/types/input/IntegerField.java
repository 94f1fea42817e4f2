/*
 * Integer input element backed by an InputIntegerField that is built on the first getGuiElement
 * call from the stored min, max, value and grouping settings. The set and update methods only
 * change stored fields, so values given after the field exists do not reach it. getValue,
 * isEnabled, requestFocus and setEnabled delegate to the field, so they need getGuiElement to have
 * run first. Edits and actions from the field are re-fired with this element as source.
 */
package ch.e2e.ant.gui.configuration.types.input;

import ch.e2e.gui.event.InputFieldEvent;
import ch.e2e.gui.event.InputFieldListener;
import ch.e2e.swing.InputIntegerField;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JComponent;

/*
 * This class uses the InputIntegerField to display an integer value to the user. The grouping
 * separator for large numbers can be specified, if needed.
 */
public class IntegerField extends InputElement implements InputFieldListener {
  private InputIntegerField inputField;
  /**
   * Stored and returned by getColumns, but not applied to the input field here.
   */
  private int columns = -1;
  private int min = Integer.MIN_VALUE;
  private int max = Integer.MAX_VALUE;
  private int value = 0;
  private String groupingSeparator;
  private int groupingSize = 3;



  public IntegerField() {
    super();
  }

  public void setGroupingSeparator(String groupingSeparator) {
    this.groupingSeparator = groupingSeparator;
  }
  
  public void updateGroupingSeparator(String groupingSeparator) {
    setGroupingSeparator(groupingSeparator);
  }
  public void setGroupingSize(int groupingSize) {
	    this.groupingSize = groupingSize;
	  }
	  
  public void updateGroupingSize(int groupingSize) {
	  setGroupingSize(groupingSize);
  }

  public void setMax(int max) {
    this.max = max;
  }
  
  public void updateMax(int max) {
    setMax(max);
  }

  public void setMin(int min) {
    this.min = min;
  }

  public void updateMin(int min) {
    setMin(min);
  }
  
  public void setValue(int value) {
    this.value = value;
  }

  public String getValue() {
    // Converts the field's current value to text, so the default value gives 0.
    return String.valueOf(inputField.getValue());
  }

  public boolean isEnabled() {
    return inputField.isEnabled();
  }

  public void requestFocus() {
    inputField.requestFocus();
  }

  public void updateValue(int value) {
    setValue(value);
  }

  public void setColumns(int columns) {
    this.columns = columns;
  }
  
  public void updateColumns(int columns) {
    setColumns(columns);
  }
  
  public int getColumns() {
    return columns;
  }
  
  public JComponent getGuiElement() {
    if(inputField == null) {
      inputField = new InputIntegerField(min, max, 0, value);
      // Grouping is turned on only for a separator of exactly one character: "'" enables it with
      // that character, while null, an empty string or ", " turn it off.
      if (groupingSeparator != null && groupingSeparator.length() == 1) {
        inputField.setGroupingUsed(true);
        inputField.setGroupingSeparator(groupingSeparator.charAt(0));
      } else {
        inputField.setGroupingUsed(false);
      }
      // The group size is applied even when grouping is off; it defaults to 3 digits.
      inputField.setGroupingSize(groupingSize);
      inputField.addInputFieldListener(this);
      inputField.addActionListener(new ActionListener() {
        public void actionPerformed(ActionEvent e) {
          fireAction(e);
        }        
      });
    }
    return inputField;
  }

  public void inputFieldChanged(InputFieldEvent e) {
    // Re-fires with this element as source so listeners see the configuration element rather than
    // the Swing field.
    fireInputFieldChanged(this);
  }

  public void setEnabled(boolean enabled) {
    inputField.setEnabled(enabled);
  }

}
