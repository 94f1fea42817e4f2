package ch.e2e.ant.gui.configuration.types.input;

import ch.e2e.gui.event.InputFieldEvent;
import ch.e2e.gui.event.InputFieldListener;
import ch.e2e.swing.InputIntegerField;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JComponent;

/**
 * An integerfield element. A valid value is always returned
 */
public class IntegerField extends InputElement implements InputFieldListener
{
    private InputIntegerField inputField;
    private int columns = -1;
    /**
     * With these defaults there is no bound until setMin or setMax is called.
     */
    private int min = Integer.MIN_VALUE;
    private int max = Integer.MAX_VALUE;
    /**
     * The value is only read when the field is created. Calling setValue afterwards does not
     * change a field that already exists.
     */
    private int value = 0;
    private String groupingSeparator;
    private int groupingSize = 3;
    
    /**
     * sets the groupingseparator 
     * @param groupingSeparator the separator for grouping in numbers greater than 999
     */
    public void setGroupingSeparator(String groupingSeparator)
    {
        this.groupingSeparator = groupingSeparator;
    }
    
    /** {@inheritDoc}*/
    public void updateGroupingSeparator(String groupingSeparator)
    {
        setGroupingSeparator(groupingSeparator);
    }
    
    /**
     * sets the groupingsize of the separator
     * @param groupingSize The size
     */
    public void setGroupingSize(int groupingSize)
    {
        this.groupingSize = groupingSize;
    }
    
    /** {@inheritDoc}*/
    public void updateGroupingSize(int groupingSize)
    {
        setGroupingSize(groupingSize);
    }
    
    /**
     * sets the max value for this element
     * @param max The max value
     */
    public void setMax(int max)
    {
        this.max = max;
    }
    
    /** {@inheritDoc}*/
    public void updateMax(int max)
    {
        setMax(max);
    }
    
    /**
     * sets the min value for this element
     * @param min The min value
     */
    public void setMin(int min)
    {
        this.min = min;
    }
    
    /** {@inheritDoc}*/
    public void updateMin(int min)
    {
        setMin(min);
    }
    
    /**
     * sets the default value for this element
     * @param value The default value
     */
    public void setValue(int value)
    {
        this.value = value;
    }
    
    /** {@inheritDoc}*/
    public String getValue()
    {
        // Never null. This gives the field's current number, not the configured default.
        return String.valueOf(inputField.getValue());
    }
    
    public boolean isEnabled()
    {
        return inputField.isEnabled();
    }
    
    public void requestFocus()
    {
        inputField.requestFocus();
    }
    
    /** {@inheritDoc}*/
    public void updateValue(int value)
    {
        setValue(value);
    }
    
    /**
     * sets the columns to show in the inputfield
     * @param columns
     */
    public void setColumns(int columns)
    {
        this.columns = columns;
    }
    
    /** {@inheritDoc}*/
    public void updateColumns(int columns)
    {
        setColumns(columns);
    }
    
    /**
     * gets the number of columns with this element 
     * @return The columns
     */
    public int getColumns()
    {
        return columns;
    }
    
    /** {@inheritDoc}*/
    public JComponent getGuiElement()
    {
        if(inputField == null) {
            // min, max, grouping and value are read here only once, so setters called after this
            // do not reach the field.
            inputField = new InputIntegerField(min, max, 0, value);
            // Grouping is used only for a separator of exactly one character; null, empty or
            // longer strings turn it off. With "'" and size 3, 1234567 shows as 1'234'567.
            if(groupingSeparator != null && groupingSeparator.length() == 1) {
                inputField.setGroupingUsed(true);
                inputField.setGroupingSeparator(groupingSeparator.charAt(0));
            } else {
                inputField.setGroupingUsed(false);
            }
            
            // The size is applied even when grouping is off.
            inputField.setGroupingSize(groupingSize);
            
            inputField.addInputFieldListener(this);
            
            inputField.addActionListener(new ActionListener(){
                public void actionPerformed(ActionEvent e)
                {
                    IntegerField.this.fireAction(e);
                }
            });
        }
        
        return inputField;
    }

    public void inputFieldChanged(InputFieldEvent e)
    {
        fireInputFieldChanged(this);
    }

    /**
     * sets if the element is enabled
     * @param flag enabled
     */
    public void setEnabled(boolean flag)
    {
        // Needs getGuiElement to have run first.
        inputField.setEnabled(flag);
    }
}
