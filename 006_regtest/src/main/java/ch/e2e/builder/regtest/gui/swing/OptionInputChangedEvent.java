package ch.e2e.builder.regtest.gui.swing;

/**
 * Sent by an option pane when the user changed its input.
 */
public class OptionInputChangedEvent extends ch.e2e.test.swing.OptionInputChangedEvent {

	public OptionInputChangedEvent(Object source, String key, Object value) {
		super(source, key, value);
	}
}
