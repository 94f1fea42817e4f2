/*
 * Combines OptionInputChangedListener instances through the inherited addInternal and
 * removeInternal helpers and returns the results cast to that listener type; optionChanged
 * forwards each event first to a, then to b.
 */
package ch.e2e.test.swing;

import ch.e2e.event.EventMulticaster;

public class OptionInputChangedEventMulticaster extends EventMulticaster implements
    OptionInputChangedListener {

  public static OptionInputChangedListener addListener(OptionInputChangedListener first,
      OptionInputChangedListener second) {
    return (OptionInputChangedListener) addInternal(first, second,
        OptionInputChangedEventMulticaster.class);
  }

  public static OptionInputChangedListener removeListener(OptionInputChangedListener listener,
      OptionInputChangedListener old) {
    return (OptionInputChangedListener) removeInternal(listener, old);
  }

  public void optionChanged(OptionInputChangedEvent event) {
    ((OptionInputChangedListener) a).optionChanged(event);
    ((OptionInputChangedListener) b).optionChanged(event);
  }
}
