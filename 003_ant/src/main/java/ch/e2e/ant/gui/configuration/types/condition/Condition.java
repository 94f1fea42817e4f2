package ch.e2e.ant.gui.configuration.types.condition;

import ch.e2e.ant.gui.configuration.ConfigurationParseException;
import ch.e2e.ant.gui.configuration.types.ConfigurationTask;
import ch.e2e.ant.gui.configuration.types.Executable;
import ch.e2e.resource.Properties;

/**
 * This condition element models the condition element of the ant script. This element is used to collect condition
 * elements to an easy to access property.
 */
public class Condition extends SingleConditionElement implements Executable, ConfigurationTask {

    /**
     * {@inheritDoc}
     */
    public void execute(Properties properties) throws ConfigurationParseException {
        // Unlike Available and Modulo, a false result removes the property, so the property always
        // mirrors the latest check. Without a property attribute nothing happens.
        if (getProperty() != null) {
            if (check(properties)) {
                properties.setProperty(getProperty(), "true");
            } else {
                properties.removeProperty(getProperty());
            }
        }
    }

    /**
     * <p>Only the condition element that was child of this condition is checked against the specified properties.
     * If the child condition element returns <i>true</i>, <i>true</i> will be returned for this condition element.</p>
     *
     * <p>If no child condition element was set, then <i>true</i> is returned for this condition element.</p>
     *
     * @param properties the properties to be used to check the condition
     * @return the combined result of all child condition elements
     */
    public boolean check(Properties properties) {
        boolean result = true;
        ConditionElement condition = getCondition();
        if (condition != null) {
            result = condition.check(properties);
        }
        return result;
    }
}
