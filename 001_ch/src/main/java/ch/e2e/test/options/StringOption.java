package ch.e2e.test.options;

/**
 * An option holding text. The editor checks the text against the pattern.
 */
public class StringOption extends Option<String> {
	private String pattern = ".*";

	public StringOption(String name, int index) {
		super(name, index);
	}

	public StringOption(String name, String key, int index) {
		// Option(String, T, int) would be just as applicable with T = String.
		super(name, key, null, index);
	}

	public StringOption(String name, String key, String defaultValue, int index) {
		super(name, key, defaultValue, index);
	}

	public String getPattern() {
		return pattern;
	}

	public void setPattern(String pattern) {
		this.pattern = pattern;
	}

	@Override
	public String createValue(String valueString) {
		return valueString;
	}

	@Override
	public Option<String> createCopyInstance() {
		StringOption result = new StringOption(getName(), getIndex());
		result.pattern = pattern;
		return result;
	}

	@Override
	public String createCopyOfValue() {
		return getValue();
	}

	/**
	 * The value, else the default, else the empty string. Lists show and sort entries by it.
	 */
	@Override
	public String toString() {
		return getValue() != null ? getValue() : getDefaultValue() != null ? getDefaultValue() : "";
	}
}
