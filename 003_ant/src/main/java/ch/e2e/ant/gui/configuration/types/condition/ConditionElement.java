package ch.e2e.ant.gui.configuration.types.condition;

import ch.e2e.resource.Properties;

/**
 * This interface abstracts the different condition elements. Classes that implement this interface are used to
 * check the condition element of a property task.
 */
public interface ConditionElement {

    /**
     * Checks the condition element against the specified properties.
     *
     * @param properties the properties to be used to check the condition
     * @return <i>true</i> if the condition applies, otherwise <i>false</i>
     */
    public abstract boolean check(Properties properties);
}
