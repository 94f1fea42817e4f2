package ch.e2e.ant;

import ch.e2e.ant.gui.configuration.ConfigurationParseException;
import ch.e2e.ant.gui.configuration.types.ConfigurationTask;
import ch.e2e.resource.Properties;

import org.apache.tools.ant.BuildException;
import org.apache.tools.ant.Task;

/**
 * Ant task for cutting a substring out of a string.
 *
 */
public class Substring extends Task implements ConfigurationTask {

    /**
     * The string after which the substring starts.
     */
    private String after;

    /**
     * The string before which the substring ends.
     */
    private String before;

    /**
     * The beginIndex attribute.
     */
    private int beginIndex;

    /**
     * The endIndex attribute.
     */
    private int endIndex;

    /**
     * The name of the property.
     */
    private String property;

    /**
     * The string from which the substring is cut.
     */
    private String str;

    /**
     * Whether to search for the last occurrence.
     */
    private boolean last;

    /**
     * Constructor.
     */
    public Substring() {
        // -1 marks an index as not given.
        beginIndex = -1;
        endIndex = -1;
        last = false;
    }

    /**
     * Do the execution for merge mode.
     *
     * @param properties - properties from previous evaluations
     * @throws ConfigurationParseException
     *   if a required attribute is missing
     */
    public void execute(Properties properties)
                 throws ConfigurationParseException {
        // check attributes
        if(str == null) {
            // Merge mode reports missing attributes as ConfigurationParseException and stores the
            // result in the passed properties rather than in the project.
            throw new ConfigurationParseException("The " +
                "attribute 'str' of the substring task must be set");
        }
        if(property == null) {
            throw new ConfigurationParseException("The " +
                "attribute 'property' of the substring task must be set");
        }

        // cut substring
        String value = createValue();

        // set the property
        properties.setProperty(property, value);
    }

    /**
     * Do the execution.
     *
     * @throws BuildException on error
     */
    public void execute() throws BuildException {
        // check attributes
        if(str == null) {
            throw new BuildException("The attribute 'str' " +
                "of the substring task must be set");
        }
        if(property == null) {
            throw new BuildException("The attribute 'property' " +
                "of the substring task must be set");
        }

        // cut substring
        String value = createValue();

        // set the property
        if(getProject().getProperty(property) == null) {
            // An existing property is overwritten; a missing one is created.
            getProject().setNewProperty(property, value);
        }
        else {
            getProject().setProperty(property, value);
        }
    }

    /**
     * Cut the substring.
     * @return a handle to the substring
     */
    private String createValue() {
        // Stays empty when the before or after string is not found.
        String value = "";
        int index;

        // cut substring
        if(before != null) {
            // calculate index
            if(last) {
                index = str.lastIndexOf(before);
            }
            else {
                index = str.indexOf(before);
            }

            // cut substring out
            if(index > 0) {
                // Requires index > 0, so a match at position 0 also yields "". Example:
                // "key=value" with before "=" gives "key".
                value = str.substring(0, index);
            }
        }
        else if(after != null) {
            // calculate index
            if(last) {
                // Example: "a.b.c" with after "." gives "c" with last and "b.c" without it.
                index = (str.lastIndexOf(after) + after.length());
            }
            else {
                index = (str.indexOf(after) + after.length());
            }

            // cut substring out
            if(index > (-1 + after.length())) {
                // When nothing is found the index is -1 + after.length(), which fails this test
                // and leaves the value empty.
                value = str.substring(index);
            }
        }
        else if(beginIndex != -1) {
            // cut to string end
            if(endIndex == -1) {
                // An index outside the string throws StringIndexOutOfBoundsException, which is not
                // caught here.
                value = str.substring(beginIndex);
            }

            // cut between
            else {
                value = str.substring(beginIndex, endIndex);
            }
        }
        else if(endIndex != -1) {
            // cut from beginnig to this point
            value = str.substring(0, endIndex);
        }
        else {
            // just return the original string
            value = str;
        }

        return value;
    }

    /**
     * Set the last.
     *
     * @param last - set the field text to this value
     */
    public void setLast(boolean last) {
        this.last = last;
    }

    /**
     * Set the after to the attribute value.
     *
     * @param after - set the field text to this value
     */
    public void setAfter(String after) {
        this.after = after;
    }

    /**
     * Set the before to the attribute value.
     *
     * @param before - set the field text to this value
     */
    public void setBefore(String before) {
        this.before = before;
    }

    /**
     * Set the endIndex to the attribute value.
     *
     * @param endIndex - set the field text to this value
     */
    public void setEndIndex(int endIndex) {
        this.endIndex = endIndex;
    }

    /**
     * Set the property to the attribute value.
     *
     * @param property - set the field text to this value
     */
    public void setProperty(String property) {
        this.property = property;
    }

    /**
     * Set the beginIndex to the attribute value.
     *
     * @param beginIndex - set the field text to this value
     */
    public void setBeginIndex(int beginIndex) {
        this.beginIndex = beginIndex;
    }

    /**
     * Set the str to the attribute value.
     *
     * @param str - set the field text to this value
     */
    public void setStr(String str) {
        this.str = str;
    }
}
