package ch.e2e.gui.event;

import java.util.EventObject;

/**
 * Tells that the content of an input field has changed; the source is the field.
 */
public class InputFieldEvent extends EventObject
  {
    public InputFieldEvent(Object source)
      {
        super(source);
      }
  }
