package ch.e2e.builder.compiler.build.types;

import ch.e2e.builder.compiler.build.types.substitutions.Category;
import ch.e2e.builder.compiler.build.types.substitutions.Substitute;
import ch.e2e.builder.compiler.build.types.substitutions.TemplatedFile;
import ch.e2e.builder.compiler.build.types.substitutions.Variable;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The substitutions gathered from the tabfile elements: variables keyed by name, templated files
 * keyed by template name, the view keyed by category name, and the Substitute elements in the
 * order they were added.
 */
public class SubstitutionsTabfile {

	private Map<String, Variable> variables = new LinkedHashMap<>();
	private Map<String, TemplatedFile> templates = new LinkedHashMap<>();
	private Map<String, Category> viewStructure = new LinkedHashMap<>();
	private List<Substitute> substitutes = new ArrayList<>();

	public Map<String, Variable> getVariables() {

		return variables;
	}

	public Map<String, TemplatedFile> getTemplates() {

		return templates;
	}

	public Map<String, Category> getViewStructure() {

		return viewStructure;
	}

	public void addSubstitute(Substitute substitute) {

		substitutes.add(substitute);
	}
}
