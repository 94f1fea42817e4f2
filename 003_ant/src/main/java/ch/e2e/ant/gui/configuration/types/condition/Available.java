package ch.e2e.ant.gui.configuration.types.condition;

import ch.e2e.ant.gui.configuration.ConfigurationParseException;
import ch.e2e.ant.gui.configuration.types.Executable;
import ch.e2e.resource.Properties;
import ch.e2e.util.StringTools;

import java.io.File;

/**
 * This condition element models the available element. Returns <i>true</i> if the specified files exist.
 */
public class Available implements ConditionElement, Executable {

    /**
     * This path is resolved anew on every check after property substitution. A relative path is
     * taken from the current working directory.
     */
    private String file;

    private String property;

    /**
     * Sets the property attribute that will be set if the check returns <i>true</i>
     *
     * @param property the property attribute that will be set if the check returns <i>true</i>
     */
    public void setProperty(String property) {
        this.property = property;
    }

    /**
     * Sets the file path to check with this condition element if it exists.
     *
     * @param file the file path to check with this condition element if it exists
     */
    public void setFile(String file) {
        this.file = file;
    }

    /**
     * Sets the file attribute of this available condition.
     *
     * @param file the file attribute with properties
     */
    public void updateFile(String file) {
        // Same effect as setFile.
        this.file = file;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public boolean check(Properties properties) {
        File file = new File(StringTools.replaceProperties(this.file, properties));
        return file.exists();
    }

    /**
     * {@inheritDoc}
     */
    public void execute(Properties properties) throws ConfigurationParseException {
        if (property == null) {
            throw new ConfigurationParseException("The attribute 'property' must be specified for the element " +
                    "'available'.");
        }
        // The property is only ever set to "true". A false result leaves any existing value of it
        // in place.
        if (check(properties)) {
            properties.setProperty(property, "true");
        }
    }
}
