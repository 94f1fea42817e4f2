/*
 * Applies the default merge with variable lookup redirected for JVM settings. Class path and
 * parallel operations each collapse into one variable with a fixed name. Each distinct value of a
 * "VirtualMachine_Options" variable becomes a numbered option variable. Heap size, initial memory
 * and debug options remember the name of the first such variable, so later declarations merge
 * their default into it instead of creating another. This state lives in the instance, so the
 * numbering depends on one instance seeing the calls in order. The forward-declaration flag and
 * the enumerators are not used here.
 */
package ch.e2e.builder.compiler.build.types.substitutions;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class JavaOptionMergeStrategy extends DefaultMergeStrategy {

	private final String VM_CLASSPATH_VARIABLE = "ALIAS_VirtualMachine_ClassPath";
	private final String VM_OPTION_VARIABLE = "ALIAS_VirtualMachine_Options_Option";
	private final String VM_PARALLEL_OP_VARIABLE = "ALIAS_VirtualMachine_ParallelOperations";

	private final String VM_CLASSPATH_FRIENDLY = "AL_JVM_CLASSPATH";
	private final String VM_OPTION_FRIENDLY = "AL_JVM_OPT";
	private final String VM_PARALLEL_OP_FRIENDLY = "AL_JVM_PARALLELOPERATIONS";

	/**
	 * Set by createVariable when the first -Xmx option variable is made; later -Xmx defaults look
	 * it up by this name.
	 */
	private String vmHeapSizeVariable;
	private String vmInitialMemoryVariable;
	private String vmDebugVariable;

	/**
	 * Option default values already turned into variables, in order. Its size numbers the next
	 * one; for example, the third distinct value becomes ALIAS_VirtualMachine_Options_Option3.
	 */
	private List<String> existingOptions = new ArrayList<>();

	@Override
	protected Variable getVariable(Map<String, Variable> variables, String varName, String varFriendlyId, String varLabel, String varDefault, String type, ArrayList<Enumerator> enumerators, boolean isForwardDeclaration) {

		// Order matters: the name checks for class path and parallel operations run before the
		// default-value prefixes, so a class path entry whose default starts with -Xmx still
		// reaches the class path variable. Options names skip the plain lookup and go straight to
		// creation.
		Variable variable = null;

		if (varName.contains("VirtualMachine_ClassPath")) {
			variable = variables.get(VM_CLASSPATH_VARIABLE);
		} else if (varName.contains("VirtualMachine_ParallelOperations")) {
			variable = variables.get(VM_PARALLEL_OP_VARIABLE);
		} else if (varDefault.startsWith("-Xmx")) {
			variable = variables.get(vmHeapSizeVariable);
		} else if (varDefault.startsWith("-Xms")) {
			variable = variables.get(vmInitialMemoryVariable);
		} else if (varDefault.startsWith("-agentlib") || varDefault.startsWith("-Xrunjdwp")) {
			variable = variables.get(vmDebugVariable);
		} else if (!varName.contains("VirtualMachine_Options")) {
			variable = variables.get(varName);
		}

		// createVariable can still return null, and addSubstitute then records nothing. A found
		// variable that is not a JavaVariable keeps its default unchanged.
		if (variable == null) {
			variable = createVariable(varName, varFriendlyId, varLabel, varDefault, type);
			if (variable != null) {
				variables.put(variable.getName(), variable);
			}
		} else {
			if (variable instanceof JavaVariable) {
				((JavaVariable) variable).mergeDefaultValue(varDefault);
			}
		}

		return variable;
	}

	private Variable createVariable(String varName, String varFriendlyId, String varLabel, String varDefault, String type) {

		Variable variable = null;

		// Ignored values create nothing at all, whatever the variable name.
		if (!ignoreOption(varDefault)) {
			if (varName.contains("VirtualMachine_ClassPath")) {
				variable = new JavaClasspathVariable(VM_CLASSPATH_VARIABLE, VM_CLASSPATH_FRIENDLY, varLabel, varDefault, type);
			} else if (varName.contains("VirtualMachine_ParallelOperations")) {
				variable = new JavaParallelOperationsVariable(VM_PARALLEL_OP_VARIABLE, VM_PARALLEL_OP_FRIENDLY, varLabel, varDefault, type);
			} else if (!varName.contains("VirtualMachine_Options")) {
				variable = new JavaOptionVariable(varName, varFriendlyId, varLabel, varDefault, type);
			} else {
				// A value already seen yields null, so a duplicate option is dropped rather than
				// numbered again.
				if (!this.existingOptions.contains(varDefault)) {
					this.existingOptions.add(varDefault);

					// the given name and friendly id are replaced, numbered by the count of distinct options
					String num = String.valueOf(this.existingOptions.size());
					varName = VM_OPTION_VARIABLE + num;
					varFriendlyId = VM_OPTION_FRIENDLY + num;

					if (varDefault.startsWith("-Xmx")) {
						variable = new JavaMemoryVariable(varName, varFriendlyId, varLabel, varDefault, type);
						vmHeapSizeVariable = varName;
					} else if (varDefault.startsWith("-Xms")) {
						variable = new JavaMemoryVariable(varName, varFriendlyId, varLabel, varDefault, type);
						vmInitialMemoryVariable = varName;
					} else {
						variable = new JavaOptionVariable(varName, varFriendlyId, varLabel, varDefault, type);
						if (varDefault.startsWith("-agentlib") || varDefault.startsWith("-Xrunjdwp"))
							vmDebugVariable = varName;
					}
				}
			}
		}

		return variable;
	}

	/**
	 * Treats as ignorable an empty value, -Xss stack sizes, and the three -Xbootclasspath forms
	 * that carry a path.
	 */
	private boolean ignoreOption(String value) {

		return (value.isEmpty()
				|| value.startsWith("-Xss")
				|| value.startsWith("-Xbootclasspath:")
				|| value.startsWith("-Xbootclasspath/a:")
				|| value.startsWith("-Xbootclasspath/p:"));
	}
}
