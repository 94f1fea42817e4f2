package ch.e2e.gui.event;

import java.util.EventObject;

/**
 * Carries the value a component has changed to.
 */
public class ValueChangedEvent extends EventObject
  {
    private Object value;

    public ValueChangedEvent(Object source, Object value)
      {
        super(source);
        this.value = value;
      }

    /**
     * Returns the new value.
     */
    public Object getValue()
      {
        return value;
      }
  }
