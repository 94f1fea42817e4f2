package ch.e2e.builder.compiler.build.types.substitutions;

/**
 * The number of parallel operations of the JVM; a repeated declaration keeps the first value.
 */
public class JavaParallelOperationsVariable extends JavaVariable {

	public JavaParallelOperationsVariable(String varName, String varFriendlyId, String varLabel, String varDefault, String type) {

		super(varName, varFriendlyId, varLabel, varDefault, type);
	}

	@Override
	public String getMergeStrategyName() {
		return "JavaParallelOperations";
	}
}
