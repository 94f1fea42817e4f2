/*
 * Receives OptionInputChangedEvent notifications; OptionComponent extends it, so every editor is
 * also a listener.
 */
package ch.e2e.test.swing;

import java.util.EventListener;

public interface OptionInputChangedListener extends EventListener {

  public void optionChanged(OptionInputChangedEvent event);
}
