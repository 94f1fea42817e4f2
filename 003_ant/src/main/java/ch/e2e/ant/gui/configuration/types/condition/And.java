package ch.e2e.ant.gui.configuration.types.condition;

import ch.e2e.resource.Properties;

/**
 * This condition element models the and element. This element itself can contain other condition elements. Each
 * condition element has to return <i>true</i> to return <i>true</i> for this condition element.
 */
public class And extends MultiConditionElement {

    /**
     * {@inheritDoc}
     */
    @Override
    public boolean check(Properties properties) {
        boolean result = true;
        int length = getConditionElements().size();
        // The loop stops at the first false child. An empty list gives true.
        for (int i = 0; i < length && result; i++) {
            ConditionElement conditionElement = getConditionElements().get(i);
            result = conditionElement.check(properties);
        }
        return result;
    }
}
