/*
 * An integer option that keeps its minimum and maximum, parses its text form, and copies itself
 * with the same bounds.
 */
package ch.e2e.test.options;

/**
 * A whole number between a minimum and a maximum.
 */
public class IntegerOption extends Option<Integer> {
	private int minValue;
	private int maxValue;

	public IntegerOption(String name, String key, Integer defaultValue, int minValue, int maxValue, int index) {
		super(name, key, defaultValue, index);
		this.minValue = minValue;
		this.maxValue = maxValue;
	}

	public int getMinValue() {
		return minValue;
	}

	public int getMaxValue() {
		return maxValue;
	}

	@Override
	public Integer createValue(String valueString) {
		// Text that is blank, even only spaces, gives null. Otherwise the trimmed text is parsed,
		// so " 42 " gives 42, and text that is not a number throws NumberFormatException.
		return valueString == null || valueString.trim().length() == 0 ? null : Integer.valueOf(valueString.trim());
	}

	@Override
	public Option<Integer> createCopyInstance() {
		return new IntegerOption(getName(), getKey(), getDefaultValue(), minValue, maxValue, getIndex());
	}

	@Override
	public Integer createCopyOfValue() {
		// Integer is immutable, so the stored value is returned as its own copy.
		return getValue();
	}
}
