package ch.e2e.builder.compiler.build.types.substitutions;

/**
 * A variable holding a JVM setting. Further declarations that resolve to it merge their default
 * into it; here the first non-empty default is kept.
 */
public class JavaVariable extends Variable {

	public JavaVariable(String varName, String varFriendlyId, String varLabel, String varDefault, String type) {

		super(varName, varFriendlyId, varLabel, varDefault, type, null);
	}

	public void mergeDefaultValue(String value) {

		if (getDefaultValue().isEmpty()) {
			setDefaultValue(value);
		}
	}
}
