/*
 * Joins two input field listeners into one, so a field can hold a single listener reference, with
 * the base class building and taking apart the chain.
 */
package ch.e2e.gui.event;

import ch.e2e.event.EventMulticaster;

/**
 * Chains input field listeners; a hears each event before b.
 */
public class InputFieldEventMulticaster extends EventMulticaster implements InputFieldListener
  {
    public static InputFieldListener addListener(InputFieldListener a, InputFieldListener b)
      {
        // A null argument returns the other listener unchanged.
        return (InputFieldListener) addInternal(a, b, InputFieldEventMulticaster.class);
      }

    public static InputFieldListener removeListener(InputFieldListener l, InputFieldListener old)
      {
        // Returns null when l is old itself, and l unchanged when old is not in it.
        return (InputFieldListener) removeInternal(l, old);
      }

    /**
     * a or b may itself be a multicaster, so the event walks the whole chain.
     */
    public void inputFieldChanged(InputFieldEvent event)
      {
        ((InputFieldListener) a).inputFieldChanged(event);
        ((InputFieldListener) b).inputFieldChanged(event);
      }
  }
