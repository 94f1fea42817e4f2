package ch.e2e.builder.compiler.build.types.substitutions;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * A heap size option (-Xmx or -Xms). Merging keeps the larger size.
 */
public class JavaMemoryVariable extends JavaVariable {

	private static final Pattern SIZE = Pattern.compile("-Xm[xs](\\d+)([kKmMgGtT]?)");
	/**
	 * Each unit is 1024 times the one before; no unit (index 0) means bytes.
	 */
	private static final String UNITS = " kmgt";

	public JavaMemoryVariable(String varName, String varFriendlyId, String varLabel, String varDefault, String type) {

		super(varName, varFriendlyId, varLabel, varDefault, type);
	}

	@Override
	public void mergeDefaultValue(String value) {

		if (bytes(value) > bytes(getDefaultValue())) {
			setDefaultValue(value);
		}
	}

	/**
	 * -Xmx512m gives 512 * 1024 * 1024; a size without unit is in bytes.
	 */
	private static long bytes(String option) {

		Matcher matcher = SIZE.matcher(option);
		if (!matcher.matches()) {
			return -1;
		}
		long size = Long.parseLong(matcher.group(1));
		return size << (10 * UNITS.indexOf(matcher.group(2).toLowerCase()));
	}

	@Override
	public String getMergeStrategyName() {
		return "JavaMemory";
	}
}
