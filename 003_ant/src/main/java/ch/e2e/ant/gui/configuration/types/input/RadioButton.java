package ch.e2e.ant.gui.configuration.types.input;

import ch.e2e.gui.event.InputFieldEvent;
import ch.e2e.gui.event.InputFieldListener;
import ch.e2e.resource.ImageLoader;
import ch.e2e.swing.InputRadioButton;

import javax.swing.AbstractButton;
import javax.swing.JComponent;

/**
 * A Radiobuttonelement
 */
public class RadioButton extends InputElement implements InputFieldListener
{
    private AbstractButton radioButton;
    
    private String group;
    private String label;
    /**
     * While this is false, updateSelected has no effect.
     */
    private boolean updateSelection = false;
    private String icon;
    private boolean selected;
    /**
     * This is returned by getValue while the button is selected, "true" unless configured
     * otherwise.
     */
    private String value = "true";
    
    /** {@inheritDoc}*/
    public void setIcon(String icon)
    {
        this.icon = icon;
    }
    
    /**
     * updates the icon for this radiobutton
     * @param icon the icon
     */
    public void updateIcon(String icon)
    {
        // Like updateLabel, this needs the button to exist already, and it does nothing when the
        // value is unchanged.
        if(this.icon == null || !this.icon.equals(icon)) {
            this.icon = icon;

            radioButton.setIcon(ImageLoader.loadIcon(icon, false));
        }
    }
    
    /**
     * sets the label to show
     * @param label The label
     */
    public void setLabel(String label)
    {
        this.label = label;
    }
    
    /**
     * updates the label in the gui
     * @param label The label
     */
    public void updateLabel(String label)
    {
        if(this.label == null || !this.label.equals(label)) {
            this.label = label;
            radioButton.setText(label);
        }
    }
    
    /**
     * Sets if if the selection should be updated when a change occurs
     * @param updateSelection flag if to update
     */
    public void setUpdateSelection(boolean updateSelection)
    {
        this.updateSelection = updateSelection;
    }
    
    /**
     * updates the radiobutton if a change has occured
     * @param selected The selected status
     */
    public void updateSelected(boolean selected)
    {
        // The comparison uses the stored flag, not the button. The flag is written only by
        // setSelected and updateSelected, never by user clicks.
        if(updateSelection && (this.selected ^ selected)) {
            this.selected = selected;
            radioButton.setSelected(selected);
        }
    }
    
    /**
     * sets if the button is selected or not
     * @param selected  The selected status
     */
    public void setSelected(boolean selected)
    {
        this.selected = selected;
    }
    
    /**
     * gets the group of the button
     * @return The group
     */
    public String getGroup()
    {
        return group;
    }
    
    /**
     * sets the group for this radiobutton
     * @param group the group of the associated buttongroup
     */
    public void setGroup(String group)
    {
        this.group = group;
    }

    /** {@inheritDoc}*/
    public JComponent getGuiElement()
    {
        if(radioButton == null) {
            // Label, selection and icon are read only at creation.
            radioButton = new InputRadioButton(label, selected);
            if(icon != null) {
                radioButton.setIcon(ImageLoader.loadIcon(icon, false));
            }
            ((InputRadioButton)radioButton).addInputFieldListener(this);
            // Using the element name as the action command lets listeners tell the buttons of a
            // group apart.
            radioButton.setActionCommand(getName());
        }
        return radioButton;
    }

    /**
     * sets the value of this radio button when the element is selected
     * @param value
     */
    public void setValue(String value)
    {
        this.value = value;
    }
    

    /**
     * updates the value of this radiobutton
     * @param value The value when the element is selected
     */
    public void updateValue(String value)
    {
        if(!value.equals(this.value)) {
            this.value = value;
        }
    }

    public String getValue()
    {
        // An unselected button gives null, so within a group only the chosen button contributes a
        // value.
        return radioButton.isSelected() ? value : null;
    }

    public boolean isEnabled()
    {
        return radioButton.isEnabled();
    }

    public void requestFocus()
    {
        radioButton.requestFocus();
    }

    public void inputFieldChanged(InputFieldEvent event)
    {
        fireInputFieldChanged(this);
    }
    
    /**
     * sets if the element is enabled
     * @param flag signifies if the element is enabled
     */
    public void setEnabled(boolean flag)
    {
        radioButton.setEnabled(flag);
    }
}
