package ch.e2e.gui.event;

import java.util.EventListener;

/**
 * Listens to the value changes of a component.
 */
public interface ValueChangedListener extends EventListener
  {
    public void valueChanged(ValueChangedEvent event);
  }
