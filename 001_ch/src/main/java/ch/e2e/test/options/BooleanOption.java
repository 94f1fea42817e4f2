/*
 * A Boolean option that parses its text form and copies itself, keeping the labels that name the
 * true and the false choice.
 */
package ch.e2e.test.options;

/**
 * A yes/no option. The editor shows two radio buttons labelled with the true and the false name.
 */
public class BooleanOption extends Option<Boolean> {
	private String trueName;
	private String falseName;

	public BooleanOption(String name, String key, Boolean defaultValue, String trueName, String falseName, int index) {
		super(name, key, defaultValue, index);
		this.trueName = trueName;
		this.falseName = falseName;
	}

	public BooleanOption(String name, String key, Boolean defaultValue, int index) {
		// Without explicit labels, the two choices are named "true" and "false".
		this(name, key, defaultValue, "true", "false", index);
	}

	public String getTrueName() {
		return trueName;
	}

	public String getFalseName() {
		return falseName;
	}

	@Override
	public Boolean createValue(String valueString) {
		// Null or empty text gives null. Other text goes through Boolean.valueOf after trimming,
		// so "TRUE" gives true, and "yes" or "   " gives false.
		return valueString == null || valueString.length() == 0 ? null : Boolean.valueOf(valueString.trim());
	}

	@Override
	public Option<Boolean> createCopyInstance() {
		return new BooleanOption(getName(), getKey(), getDefaultValue(), trueName, falseName, getIndex());
	}

	@Override
	public Boolean createCopyOfValue() {
		// A Boolean is immutable, so the value itself serves as its copy.
		return getValue();
	}
}
