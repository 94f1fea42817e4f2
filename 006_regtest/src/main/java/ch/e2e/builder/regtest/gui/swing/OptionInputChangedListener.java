package ch.e2e.builder.regtest.gui.swing;

import java.util.EventListener;

/**
 * Receives notifications when a user edits an option value through an option component.
 */
public interface OptionInputChangedListener extends EventListener {

	/**
	 * Invoked, when the value of a option is changed.
	 * 
	 * @param event
	 *            the fired event.
	 */
	public void optionChanged(OptionInputChangedEvent event);
}
