/*
 * Lets option change listeners be combined through the EventMulticaster helpers, forwarding each
 * change event to both joined listeners in order.
 */
package ch.e2e.test.options;

import ch.e2e.event.EventMulticaster;

/**
 * Each event is forwarded to a first and then to b.
 */
public class OptionChangeEventMulticaster extends EventMulticaster implements OptionChangeListener {

	public static OptionChangeListener addListener(OptionChangeListener a, OptionChangeListener b) {
		// The combined result is cast back to OptionChangeListener, so the caller can keep it in a
		// single listener field.
		return (OptionChangeListener) addInternal(a, b, OptionChangeEventMulticaster.class);
	}

	public static OptionChangeListener removeListener(OptionChangeListener l, OptionChangeListener oldl) {
		return (OptionChangeListener) removeInternal(l, oldl);
	}

	public void optionChanged(OptionChangeEvent e) {
		((OptionChangeListener) a).optionChanged(e);
		((OptionChangeListener) b).optionChanged(e);
	}
}
