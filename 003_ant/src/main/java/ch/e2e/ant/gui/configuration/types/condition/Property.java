package ch.e2e.ant.gui.configuration.types.condition;

import ch.e2e.ant.gui.configuration.ConfigurationParseException;
import ch.e2e.ant.gui.configuration.ConfigurationTools;
import ch.e2e.ant.gui.configuration.types.ConfigurationTask;
import ch.e2e.resource.Properties;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * This condition element models the property element. Returns <i>true</i> if the property is set.
 */
public class Property implements ConditionElement, ConfigurationTask {

    /**
     * The name and file attributes are mutually exclusive. setName and setFile each reject the
     * other once it is set, whichever order they come in.
     */
    private String os;

    private String name;

    private String value;

    private String file;

    private String resource;

    private String ifString;

    private String unless;

    private String prefix;

    /**
     * {@inheritDoc}
     */
    public void execute(Properties properties) throws ConfigurationParseException {
        // A null result, from a failed os or if/unless check, adds nothing. Keys that already
        // exist are overwritten by the new values.
        Map propertiesToAdd = getProperties(properties);
        if (propertiesToAdd != null) {
            properties.putAll(propertiesToAdd);
        }
    }

    /**
     * Sets the prefix of this properties. This is useful if the properties in another file can not be changed
     * and should not interfere with the properties of this ant file.
     *
     * @param prefix the prefix of this properties
     */
    public void setPrefix(String prefix) {
        this.prefix = prefix;
    }

    /**
     * Returns the file attribute of this property.
     *
     * @return the file attribute of this property
     */
    public String getFile() {
        return file;
    }

    /**
     * Returns the name attribute of this property.
     *
     * @return the name attribute of this property
     */
    public String getName() {
        return name;
    }

    /**
     * Returns the os of the property.
     *
     * @return the os of the property
     */
    public String getOs() {
        return os;
    }

    /**
     * Returns the value of the property.
     *
     * @return the value of the property
     */
    public String getValue() {
        return value;
    }

    /**
     * Sets the property that must be set to enable the build.
     *
     * @param ifString the property that must be set to enable the build
     */
    public void setIf(String ifString) {
        this.ifString = ifString;
    }

    /**
     * Sets the property that must be not set to enable the build.
     *
     * @param unless the property that must be not set to enable the build
     */
    public void setUnless(String unless) {
        this.unless = unless;
    }

    /**
     * Sets the propertyfile to use for this property element.
     *
     * @param file the propertyfile to use for this property element
     *
     * @throws ConfigurationParseException if the attribute name or file was already set
     */
    public void setFile(String file) {
        if (name != null) {
            throw new ConfigurationParseException("Only the name or file attribute of the property element can be " +
                    "set.");
        }
        this.file = file;
    }

    /**
     * Sets the name attribute of the property.
     *
     * @param name the name attribute of the property
     *
     * @throws ConfigurationParseException if the attribute name or file was already set
     */
    public void setName(String name) {
        if (file != null) {
            throw new ConfigurationParseException("Only the name or file attribute of the property element can be " +
                    "set.");
        }
        this.name = name;
    }

    /**
     * Sets the resource which is taken as propertyfile if set.
     *
     * @param resource the resource which is taken as propertyfile if set
     */
    public void setResource(String resource) {
        this.resource = resource;
    }

    /**
     * Sets the operating system on which this property is valid..
     *
     * @param os the operating system on which this property is valid.
     */
    public void setOs(String os) {
        this.os = os;
    }

    /**
     * Sets the value of the property. Only valid if a name attribute exists.
     *
     * @param value the value of the property
     */
    public void setValue(String value) {
        this.value = value;
    }

    /**
     *
     * Returns the properties from this property element. The properties can be from a file or set with the name
     * and value attribute. A prefix is added to them if the prefix attribute is set. If the os attribute is set, it
     * is checked if the property matches the current operating system. If no match is found, no property will be
     * returned.
     *
     * @return the properties from this property element
     */
    public Map getProperties(Properties properties) {
        Map result = null;
        if (name == null && file == null && resource == null) {
            throw new ConfigurationParseException("The name, resource or file attribute of the property element " +
                    "must be set.");
        }
        // A failed os or if/unless check returns null, not an empty map.
        if (ConfigurationTools.checkOs(os) && checkIfUnless(properties)) {
            // With a name but no value, an empty map is returned and nothing is set.
            if (file == null && resource == null) {
                result = new HashMap();
                if (value != null) {
                    result.put(name, value);
                }
            } else {
                // When both file and resource are set, the file wins.
                if (file == null) {
                    result = new Properties(resource);
                } else {
                    result = new Properties(new File(file));
                }
                if (prefix != null) {
                    // The dot is appended to the field itself, so it is kept for later calls. For
                    // example, prefix "ext" with key "a" gives "ext.a".
                    if (!prefix.endsWith(".")) {
                        prefix = prefix + ".";
                    }
                    // iterate over a copy of the keys because the map is modified in the loop
                    Iterator names = new ArrayList(result.keySet()).iterator();
                    while (names.hasNext()) {
                        String name = (String) names.next();
                        String value = (String) result.get(name);
                        result.remove(name);
                        result.put(prefix + name, value);
                    }
                }
            }
        }
        return result;
    }

    /**
     * {@inheritDoc}
     *
     * @throws ConfigurationParseException if no name or os attribute is set
     */
    public boolean check(Properties properties) {
        // Only the presence of the name is tested. The value attribute is not compared.
        if (name == null && os == null) {
            throw new ConfigurationParseException("The attribute 'name' or 'os' in the property element must be " +
                    "set.");
        }
        boolean result = false;
        if (ConfigurationTools.checkOs(os)) {
            result = name == null || properties.containsKey(name);
        }
        return result;
    }

    /**
     * Checks if the property matches the if or unless condition.
     *
     * @param properties the properties in which the if or unless attributes must be set
     * @return <i>true</i> if the property matches the if or unless condition, otherwise <i>false</i>
     */
    public boolean checkIfUnless(Properties properties) {
        // When unless is set it decides alone, and ifString is then ignored. With neither set the
        // result is true.
        boolean result = true;
        if (unless != null) {
            result = !properties.containsKey(unless);
        } else {
            if (ifString != null) {
                result = properties.containsKey(ifString);
            }
        }
        return result;
    }

    /**
     * Equality is by name only. A nameless property is equal only to itself.
     */
    public boolean equals(Object obj) {
        boolean result = false;
        if (obj instanceof Property) {
            result = name == null? super.equals(obj): name.equals(((Property) obj).name);
        }
        return result;
    }

    /**
     * The hash is consistent with equals: it is the name hash, or the identity hash when no name
     * is set.
     */
    public int hashCode() {
        return name == null? super.hashCode(): name.hashCode();
    }


}
