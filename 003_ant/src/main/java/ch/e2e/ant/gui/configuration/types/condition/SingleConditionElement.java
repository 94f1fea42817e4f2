/*
 * Base for condition elements that hold a property name and at most one nested condition. Each add
 * method, whatever kind it accepts, stores into the same single slot and rejects a second nested
 * element of any kind with a parse exception, so the first one added wins. Subclasses implement
 * check against a Properties set and reach the stored values through the protected getters.
 */
package ch.e2e.ant.gui.configuration.types.condition;

import ch.e2e.ant.gui.configuration.ConfigurationParseException;
import ch.e2e.resource.Properties;

public abstract class SingleConditionElement implements ConditionElement {
  private String property;
  /**
   * Shared slot for every add method; null until the first nested element is added.
   */
  private ConditionElement condition;

  public void setProperty(String property) {
    this.property = property;
  }

  public void addGreater(Greater greater) {
    // The same guard appears in every add method: a Greater added after an Or still fails, because
    // the check is on the slot, not on the type.
    if (condition != null) {
      throw new ConfigurationParseException(
          "Only one nested condition element allowed in a 'condition' element.");
    }
    this.condition = greater;
  }

  public void addLess(Less less) {
    if (condition != null) {
      throw new ConfigurationParseException(
          "Only one nested condition element allowed in a 'condition' element.");
    }
    this.condition = less;
  }

  public void addEquals(Equals equals) {
    if (condition != null) {
      throw new ConfigurationParseException(
          "Only one nested condition element allowed in a 'condition' element.");
    }
    this.condition = equals;
  }

  public void addOr(Or or) {
    if (condition != null) {
      throw new ConfigurationParseException(
          "Only one nested condition element allowed in a 'condition' element.");
    }
    this.condition = or;
  }

  public void addAnd(And and) {
    if (condition != null) {
      throw new ConfigurationParseException(
          "Only one nested condition element allowed in a 'condition' element.");
    }
    this.condition = and;
  }

  public void addNot(Not not) {
    if (condition != null) {
      throw new ConfigurationParseException(
          "Only one nested condition element allowed in a 'condition' element.");
    }
    this.condition = not;
  }

  public void addProperty(Property property) {
    if (condition != null) {
      throw new ConfigurationParseException(
          "Only one nested condition element allowed in a 'condition' element.");
    }
    this.condition = property;
  }

  public void addOs(Os os) {
    if (condition != null) {
      throw new ConfigurationParseException(
          "Only one nested condition element allowed in a 'condition' element.");
    }
    this.condition = os;
  }

  /**
   * Neither the property nor the nested condition is required here; each subclass decides which of
   * the two getters it uses.
   */
  public abstract boolean check(Properties properties);

  protected String getProperty() {
    return property;
  }

  protected ConditionElement getCondition() {
    return condition;
  }
}
