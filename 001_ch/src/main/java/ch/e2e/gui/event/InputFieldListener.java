package ch.e2e.gui.event;

import java.util.EventListener;

/**
 * Listens to the content changes of an {@link ch.e2e.gui.InputField}.
 */
public interface InputFieldListener extends EventListener
  {
    public void inputFieldChanged(InputFieldEvent event);
  }
