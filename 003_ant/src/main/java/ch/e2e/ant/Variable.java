package ch.e2e.ant;

import org.apache.tools.ant.BuildException;
import org.apache.tools.ant.Task;

/**
 * Defines a variable with property-key pairs the customer can be prompted to.
 * Used to parameterize ant scripts.
 * <p>
 * 
 * When a key is not found within the current properties then the Property is
 * set to the default value. If no value was passed no variable is defined
 * within the current Properties file.
 * <p>
 * 
 * <h1>Used attributes</h1> <b>property</b>: the property to be set with the new
 * value<br>
 * <b>key</b>: the key to evaluate first (may be a property)<br>
 * <b>default</b>: the default variable when the key is not found.
 * <p>
 * 
 * <h1>Task structure</h1>
 * 
 * <pre>
 * &lt;variable property=&quot;internalVariable&quot; key=&quot;${other-variable}.versions&quot; default=&quot;withOnlyOneVariable&quot;/&gt;
 * </pre>
 * 
 * All arguments can contain variables which are evaluated at runtime of this
 * task.
 * 
 */
public class Variable extends Task
{

    private String property;
    private String key;
    private String defaultValue;

    /*
     * (non-Javadoc)
     * @see org.apache.tools.ant.Task#execute()
     */
    public void execute() throws BuildException
    {
        if (property == null)
        {
            throw new BuildException("The attribute 'property' must be set.");
        }
        if (key == null)
        {
            throw new BuildException("The attribute 'key' must be set.");
        }

        // Lookup order: property, then user property, then the default.
        String value = getProject().getProperty(key);

        if (value == null)
        {
            value = getProject().getUserProperty(key);
        }

        if (value == null)
        {
            value = defaultValue;
        }

        // With neither a value nor a default nothing is set, and an existing property stays
        // unchanged.
        if (value != null)
        {
            // Set as a user property, which later property definitions cannot override.
            getProject().setUserProperty(property, value);
        }
    }

    public void setDefault(String defaultValue)
    {
        this.defaultValue = defaultValue;
    }

    public void setKey(String key)
    {
        this.key = key;
    }

    public void setProperty(String property)
    {
        this.property = property;
    }
}
