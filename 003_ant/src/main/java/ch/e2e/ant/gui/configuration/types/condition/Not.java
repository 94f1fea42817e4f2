package ch.e2e.ant.gui.configuration.types.condition;

import ch.e2e.resource.Properties;

/**
 * This condition element models the not element. The not element returns <i>true</i> if the only child condition
 * element returns <i>false</i>.
 */
public class Not extends SingleConditionElement {

    /**
     * {@inheritDoc}
     */
    @Override
    public boolean check(Properties properties) {
        // Inverts the result of the single child set through the superclass.
        return !getCondition().check(properties);
    }
}
