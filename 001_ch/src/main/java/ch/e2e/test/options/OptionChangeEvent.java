/*
 * An event whose source is the changed option, holding both the new and the old value so listeners
 * can compare them.
 */
package ch.e2e.test.options;

import java.util.EventObject;

/**
 * Sent after an option's value changed.
 */
public class OptionChangeEvent<T> extends EventObject {
	private T newValue;
	private T oldValue;

	public OptionChangeEvent(Option<T> source, T newValue, T oldValue) {
		super(source);
		this.newValue = newValue;
		this.oldValue = oldValue;
	}

	public T getNewValue() {
		return newValue;
	}

	public T getOldValue() {
		return oldValue;
	}
}
