package ch.e2e.ant.gui.configuration.types.condition;

import ch.e2e.ant.gui.configuration.ConfigurationParseException;
import ch.e2e.resource.Properties;
import ch.e2e.util.StringTools;

/**
 * This condition element models the equals element. This element compares if the specified properties are equal.
 */
public class Equals implements ConditionElement {

    private String arg1;

    private String arg2;

    private boolean ignorecase;

    /**
     * Sets the ignorecase attribute.
     *
     * @param ignorecase the ignorecase attribute
     */
    public void setIgnorecase(boolean ignorecase) {
        this.ignorecase = ignorecase;
    }

    /**
     * Sets the arg1 attribute.
     *
     * @param arg1 the arg1 attribute
     */
    public void setArg1(String arg1) {
        this.arg1 = arg1;
    }

    /**
     * Sets the arg2 attribute.
     *
     * @param arg2 the arg2 attribute
     */
    public void setArg2(String arg2) {
        this.arg2 = arg2;
    }

    /**
     * {@inheritDoc}
     */
    public boolean check(Properties properties) {
        // Both values are substituted before comparing. So "${a}" and "${b}" are equal when both
        // properties hold the same text.
        if (arg1 == null || arg2 == null) {
            throw new ConfigurationParseException("The attributes 'arg1' and 'arg2' must be set.");
        }
        boolean result;
        String test1 = StringTools.replaceProperties(arg1, properties);
        String test2 = StringTools.replaceProperties(arg2, properties);
        if (ignorecase) {
            result = test1.equalsIgnoreCase(test2);
        } else {
            result = test1.equals(test2);
        }
        return result;
    }
}
