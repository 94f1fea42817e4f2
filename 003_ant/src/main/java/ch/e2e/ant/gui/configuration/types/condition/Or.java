package ch.e2e.ant.gui.configuration.types.condition;

import ch.e2e.resource.Properties;

/**
 * This condition element models the or element. This element itself can contain other condition elements. At least
 * one condition element must return <i>true</i> to return <i>true</i> for this condition element.
 */
public class Or extends MultiConditionElement {

    /**
     * {@inheritDoc}
     */
    @Override
    public boolean check(Properties properties) {
        boolean result = false;
        int length = getConditionElements().size();
        // The loop stops at the first true child. An empty list gives false.
        for (int i = 0; i < length && !result; i++) {
            ConditionElement conditionElement = getConditionElements().get(i);
            result = conditionElement.check(properties);
        }
        return result;
    }
}
