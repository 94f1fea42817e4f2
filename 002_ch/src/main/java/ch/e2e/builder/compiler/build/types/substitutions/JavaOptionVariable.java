package ch.e2e.builder.compiler.build.types.substitutions;

/**
 * One JVM option; a repeated declaration keeps the first value.
 */
public class JavaOptionVariable extends JavaVariable {

	public JavaOptionVariable(String varName, String varFriendlyId, String varLabel, String varDefault, String type) {

		super(varName, varFriendlyId, varLabel, varDefault, type);
	}

	@Override
	public String getMergeStrategyName() {
		return "JavaOption";
	}
}
