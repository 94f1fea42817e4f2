package ch.e2e.ant.gui.configuration.types.condition;

import ch.e2e.resource.Properties;

import java.util.ArrayList;

/**
 * This class models condition elements that are able to contain two or more conditions.
 */
public abstract class MultiConditionElement implements ConditionElement {

    /**
     * Children are kept in insertion order. And and Or evaluate them in this order and stop early,
     * so later children may never be checked.
     */
    private ArrayList<ConditionElement> conditionElements = new ArrayList<ConditionElement>();

    /**
     * Adds an and condition to this condition element.
     *
     * @param and the and condition to add to this condition element
     */
    public void addAnd(And and) {
        conditionElements.add(and);
    }

    /**
     * Adds an available condition to this condition element.
     *
     * @param available the available condition to add to this condition element
     */
    public void addAvailable(Available available) {
        conditionElements.add(available);
    }

    /**
     * Adds an equals condition to this condition element.
     *
     * @param equals the equals condition to add to this condition element
     */
    public void addEquals(Equals equals) {
        conditionElements.add(equals);
    }

    /**
     * Adds an greater condition to this condition element.
     *
     * @param greater the greater condition to add to this condition element
     */
    public void addGreater(Greater greater) {
        conditionElements.add(greater);
    }

    /**
     * Adds an less condition to this condition element.
     *
     * @param less the less condition to add to this condition element
     */
    public void addLess(Less less) {
        conditionElements.add(less);
    }

    /**
     * Adds an modulo condition to this condition element.
     *
     * @param modulo the modulo condition to add to this condition element
     */
    public void addModulo(Modulo modulo) {
        conditionElements.add(modulo);
    }

    /**
     * Adds an not condition to this condition element.
     *
     * @param not the not condition to add to this condition element
     */
    public void addNot(Not not) {
        conditionElements.add(not);
    }

    /**
     * Adds an or condition to this condition element.
     *
     * @param or the or condition to add to this condition element
     */
    public void addOr(Or or) {
        conditionElements.add(or);
    }

    /**
     * Adds an os condition to this condition element.
     *
     * @param os the os condition to add to this condition element
     */
    public void addOs(Os os) {
        conditionElements.add(os);
    }

    /**
     * Adds an property condition to this condition element.
     *
     * @param property the property condition to add to this condition element
     */
    public void addProperty(Property property) {
        conditionElements.add(property);
    }

    /**
     * {@inheritDoc}
     */
    public abstract boolean check(Properties properties);

    /**
     * This returns the live list, not a copy, so changes made by subclasses affect later checks.
     */
    protected ArrayList<ConditionElement> getConditionElements() {
        return conditionElements;
    }
}
