package ch.e2e.swing.event;

import java.util.EventObject;

/**
 * Base of the events a menu entry fires. A menu event tells only by its class what was chosen, so
 * it carries no source of interest; the source is a shared placeholder.
 */
public class MenuEventObject extends EventObject
  {
    private static final Object MENU = new Object();

    public MenuEventObject()
      {
        super(MENU);
      }
  }
