/*
 * A String option holding a password. It keeps its text exactly as given and carries a pattern
 * that matches any text by default.
 */
package ch.e2e.test.options;

/**
 * An option holding a password, edited in a field that hides its text.
 */
public class PasswordOption extends Option<String> {
	/**
	 * As a regular expression, ".*" matches any text, including empty text.
	 */
	private String pattern = ".*";

	public PasswordOption(String name, int index) {
		super(name, index);
	}

	public PasswordOption(String name, String key, int index) {
		super(name, key, null, index);
	}

	public PasswordOption(String name, String key, String defaultValue, int index) {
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
		// The text is kept unchanged without trimming, and null stays null.
		return valueString;
	}

	@Override
	public Option<String> createCopyInstance() {
		// The copy gets the same name, index and pattern.
		PasswordOption result = new PasswordOption(getName(), getIndex());
		result.pattern = pattern;
		return result;
	}

	@Override
	public String createCopyOfValue() {
		return getValue();
	}
}
