package ch.e2e.builder.compiler.build.types.substitutions;

/**
 * A file written from a template, with the number of variables substituted in it.
 */
public class TemplatedFile {

	private String target;
	private String template;
	private int variableCount;

	public TemplatedFile(String target, String template) {

		this.target = target;
		this.template = template;
	}

	public String getTemplate() {
		return template;
	}

	public void increaseVariableCount() {
		variableCount++;
	}

	public void decreaseVariableCount() {
		variableCount--;
	}
}
