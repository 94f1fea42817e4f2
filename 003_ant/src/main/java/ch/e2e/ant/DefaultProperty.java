package ch.e2e.ant;

import org.apache.tools.ant.BuildException;
import org.apache.tools.ant.taskdefs.Property;

/**
 * This Task works like the property task, but errors of the property
 * task are ignored and the property is set to the defined default
 * value if it is not already set.
 * The following attributes are accepted.
 *<p>
 * Required:<br>
 * <table border="0">
 *  <tr><td>name</td><td>Name of the property to get a value for.</td></tr>
 * </table>
 *
 * Optional:<p>
 * <table border="0">
 *  <tr><td>default</td><td>the value for this property.</td></tr>
 *  <tr><td>ignoreEmptyValue</td><td>a property with empty value will be treated like not set.</td></tr>
 * </table>
 */
public class DefaultProperty extends Property
{
    /** Default value */
    private String defaultValue;
    /** if a property with an empty value will be recognized as not initialized. */
    private boolean ignoreEmptyValue = false;

    /**
     * Runs the normal property task first, then falls back to the default if the property is still
     * unset.
     */
    public void execute() throws BuildException
    {
        try
        {
            // Any BuildException from the property task is swallowed, so the default can still
            // apply.
            super.execute();
        }
        catch (BuildException e)
        {
            //ignore
        }
        String value = getProject().getProperty(getName());
        // With ignoreEmptyValue, a property set to "" counts as unset and is replaced by the
        // default.
        if (value != null && value.length() == 0 && ignoreEmptyValue)
            value = null;
        // Without a default, an unset property stays unset.
        if (value == null && defaultValue != null)
            getProject().setProperty(getName(), defaultValue);
    }
    
    /**
    * Setter to set the default value.
    *
    * @param defaultValue a String with the default value to set.
    */
    public void setDefault(String defaultValue)
    {
        this.defaultValue = defaultValue;
    }
        
    /**
     * Sets if a property with an empty value will be treated as defined or not.
     * @param ignoreEmptValue true if an empty value means not defined.
     */
    public void setIgnoreEmptyValue(boolean ignoreEmptValue)
    {
        ignoreEmptyValue = ignoreEmptValue;
    }
}
