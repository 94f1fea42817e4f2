package ch.e2e.builder.regtest.gui.swing;

import ch.e2e.event.EventMulticaster;

/**
 * Listener node that joins two option-change listeners into one, built through EventMulticaster's
 * add and remove helpers.
 */
public class OptionInputChangedEventMulticaster extends EventMulticaster implements OptionInputChangedListener {

	/**
	 * Combines the event listeners <code>a_a</code> and <code>a_b</code>.
	 * 
	 * @param a_a
	 *            a listener or <code>null</code>.
	 * @param a_b
	 *            the other listener or <code>null</code>.
	 * @return the added listener as mulitcaster.
	 */
	public static OptionInputChangedListener addListener(OptionInputChangedListener a_a, OptionInputChangedListener a_b) {
		// Either argument may be null. The result is what callers store as their single listener
		// reference.
		return (OptionInputChangedListener) addInternal(a_a, a_b, OptionInputChangedEventMulticaster.class);
	}

	/**
	 * Removes the <code>a_old</code> listener from <code>a_listener</code>.
	 * 
	 * @param a_listener
	 *            the listener to remove.
	 * @param a_old
	 *            the old listener to remove.
	 * @return the remaining listener.
	 */
	public static OptionInputChangedListener removeListener(OptionInputChangedListener a_listener,
			OptionInputChangedListener a_old) {
		return (OptionInputChangedListener) removeInternal(a_listener, a_old);
	}

	/**
	 * Forwards the same event to both joined listeners, in that order.
	 */
	@Override
	public void optionChanged(OptionInputChangedEvent event) {
		((OptionInputChangedListener) a).optionChanged(event);
		((OptionInputChangedListener) b).optionChanged(event);
	}
}
