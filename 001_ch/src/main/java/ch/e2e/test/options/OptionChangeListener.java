package ch.e2e.test.options;

import java.util.EventListener;

/**
 * Hears the value changes of an option.
 */
public interface OptionChangeListener<T> extends EventListener {

	public void optionChanged(OptionChangeEvent<T> event);
}
