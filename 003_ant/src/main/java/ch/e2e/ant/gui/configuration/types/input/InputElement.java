package ch.e2e.ant.gui.configuration.types.input;

import ch.e2e.ant.gui.configuration.ConfigurationTools;
import ch.e2e.ant.gui.configuration.types.AbstractGuiElement;
import ch.e2e.gui.InputField;
import ch.e2e.gui.event.InputFieldEvent;
import ch.e2e.gui.event.InputFieldEventMulticaster;
import ch.e2e.gui.event.InputFieldListener;
import ch.e2e.resource.Properties;

import java.awt.AWTEventMulticaster;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * An inputelement is an gui element that can retrieve values
 */
public abstract class InputElement extends AbstractGuiElement implements InputField
{
    private String name;
    private InputFieldListener listener;
    private String enabledIf;
    private String enabledUnless;
    private String editableIf;
    private String editableUnless;
    private String displayName;
    private ActionListener actionListener;
    
    /**
     * Gets the displayname for the element
     * @return The displayname
     */
    public String getDisplayName()
    {
        return displayName;
    }
    
    /**
     * Sets the diplayname for the element 
     * @param displayName
     */
    public void setDisplayName(String displayName)
    {
        this.displayName = displayName;
    }
    
    /** {@inheritDoc}*/
    public void addInputFieldListener(InputFieldListener listener)
    {
        // The multicaster chains the listeners and stays null while none are registered, which is
        // why fireInputFieldChanged checks for null.
        this.listener = InputFieldEventMulticaster.addListener(this.listener, listener);
    }
    
    public void removeInputFieldListener(InputFieldListener listener)
    {
        this.listener = InputFieldEventMulticaster.removeListener(this.listener, listener);
    }
    
    /** {@inheritDoc}*/
    public void setEditable(boolean editable)
    {
        // Editable and enabled are one state here. setEditable(Properties) therefore enables or
        // disables too, and whichever of the two is called last wins.
        setEnabled(editable);
    }
    
    /** {@inheritDoc}*/
    public void setContent(Object content)
    {}
    
    /** {@inheritDoc}*/
    public Object getContent()
    {
        return getValue();
    }
    
    /**
     * The source is passed in, so containers can forward a child's change with themselves as the
     * source.
     */
    public void fireInputFieldChanged(InputField source)
    {
        if(listener != null) {
            InputFieldEvent event = new InputFieldEvent(source);
            listener.inputFieldChanged(event);
        }
    }
    
    /**
     * returns the value of the element
     * @return The value
     */
    public abstract String getValue();
    
    /**
     * returns if the element is enabled
     * @return true if the element is enabled
     */
    public abstract boolean isEnabled();
    
    /**
     * sets the focus on the element
     */
    public abstract void requestFocus();
    
    /**
     * returns the name of the element
     * @return The name
     */
    public String getName()
    {
        return name;
    }
    
    /**
     * sets the name of the element
     * @param name The name
     */
    public void setName(String name)
    {
        this.name = name;
    }
    
    /**
     * sets the enabledif property
     * @param enabledIf the if property
     */
    public void setEnabledIf(String enabledIf)
    {
        this.enabledIf = enabledIf;
    }
    
    /**
     * sets the enabledunless property 
     * @param enabledUnless The unless property
     */
    public void setEnabledUnless(String enabledUnless)
    {
        this.enabledUnless = enabledUnless;
    }
    
    /**
     * sets the editableif property 
     * @param editableIf The if property
     */
    public void setEditableIf(String editableIf)
    {
        this.editableIf = editableIf;
    }
    
    /**
     * sets the editableunless property 
     * @param editableUnless the unless property
     */
    public void setEditableUnless(String editableUnless)
    {
        this.editableUnless = editableUnless;
    }
    
    /**
     * Enables or disables the element based on the if and unless properties of the Element
     * @param properties
     */
    public void setEnabled(Properties properties)
    {
        setEnabled(ConfigurationTools.checkIfUnless(enabledIf, enabledUnless, properties));
    }
    
    /**
     * enables or disables the element based on the if and unless properties of the Element
     * @param properties
     */
    public void setEditable(Properties properties)
    {
        setEditable(ConfigurationTools.checkIfUnless(editableIf, editableUnless, properties));
    }
    
    /** {@inheritDoc}*/
    public void setEnabled(boolean flag)
    {
         //ToDo implement in children
    }
    
    /**
     * adds an actionlistener to the gui element
     * @param actionListener The actionlistener
     */
    public void addActionListener(ActionListener actionListener)
    {
        // AWTEventMulticaster calls its first argument first, so the most recently added listener
        // is notified first.
        this.actionListener = AWTEventMulticaster.add(actionListener, this.actionListener);
    }
    
    /**
     * removes the gien actionlistener from the gui element
     * @param actionListener The actionlistener
     */
    public void removeActionListener(ActionListener actionListener)
    {
        this.actionListener = AWTEventMulticaster.remove(this.actionListener, actionListener);
    }
    
    /**
     * fires an actionevent
     * @param event The event to fire
     */
    public void fireAction(ActionEvent event)
    {
        if(actionListener != null){
            // The event object itself is changed and passed on. When elements forward to each
            // other, as FolderSelection does with its children, the outermost element ends up as
            // the source.
            event.setSource(this);
            actionListener.actionPerformed(event);
        }
    }
}
