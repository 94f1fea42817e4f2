/*
 * Records one substitution declaration, read from a DOM element, into a SubstitutionsTabfile. It
 * finds or creates the named Variable in the tabfile's variable map, finds or creates the
 * TemplatedFile keyed by template name, and links the two. A Substitute is appended only when that
 * link is new. A "definedElsewhere" attribute of true marks a forward declaration: it creates an
 * undefined variable and a substitute without descriptive fields, and a later full declaration
 * fills that variable in. Every call that yields a variable also places it in the view structure
 * under its category and section.
 */
package ch.e2e.builder.compiler.build.types.substitutions;

import ch.e2e.builder.compiler.build.types.SubstitutionsTabfile;

import java.util.ArrayList;
import java.util.Map;

import org.w3c.dom.Element;

public class DefaultMergeStrategy implements MergeStrategy {

	@Override
	public void addSubstitute(SubstitutionsTabfile substitutions, Element element, String category, String section, String target, String template, String varName, String varFriendlyId, String varLabel, String varDefault, String type, ArrayList<Enumerator> enumerators) {

		// DOM getAttribute returns an empty string for a missing attribute, and parseBoolean reads
		// that as false, so only an explicit "true" (any letter case) makes a forward declaration.
		boolean isForwardDeclaration = Boolean.parseBoolean(element.getAttribute("definedElsewhere"));

		Variable variable = getVariable(substitutions.getVariables(), varName, varFriendlyId, varLabel, varDefault, type, enumerators, isForwardDeclaration);

		// An empty target falls back to the template name, so a declaration without a target
		// writes into a file named like its template; a null target is left as is.
		if ("".equals(target)) {
			target = template;
		}

		// A null variable (the Java option subclass returns one for ignored or repeated options)
		// records nothing, not even a view entry.
		if (variable != null) {
			TemplatedFile templatedFile = getTemplatedFile(substitutions.getTemplates(), template, target);

			// addFile is false when the variable already depends on this template, so a repeated
			// variable and template pair adds no second Substitute, though the view below is still
			// updated.
			if (variable.addFile(templatedFile)) {
				Substitute substitute = new Substitute(isForwardDeclaration);

				if (!isForwardDeclaration) {
					substitute.setCategory(category);
					substitute.setSection(section);

					// The name comes from the variable rather than from this strategy, so each
					// variable reports its own merge strategy name.
					substitute.setMergeStrategy(variable.getMergeStrategyName());

					substitute.setFriendlyId(varFriendlyId);
					substitute.setLabel(varLabel);
					substitute.setDefaultValue(varDefault);

					substitute.setType(type);

					substitute.setEnumerators(enumerators);
				}

				substitute.setTarget(target);
				substitute.setTemplate(template);

				// The variable's own name is used, not varName, because a strategy may map several
				// input names onto one variable.
				substitute.setVariableName(variable.getName());
				substitutions.addSubstitute(substitute);
			}

			createView(substitutions.getViewStructure(), category, section, variable);
		}
	}

	/**
	 * Looks the variable up by name, and when it is missing creates a placeholder or a full
	 * variable and stores it. An existing placeholder is filled in by the first full declaration;
	 * an already defined variable ignores the new fields, so the first full declaration wins. This
	 * version never returns null.
	 */
	protected Variable getVariable(Map<String, Variable> variables, String varName, String varFriendlyId, String varLabel, String varDefault, String type, ArrayList<Enumerator> enumerators, boolean isForwardDeclaration) {

		Variable variable = variables.get(varName);
		if (variable == null) {
			if (isForwardDeclaration) {
				variable = new Variable(varName);
			} else {
				variable = new Variable(varName, varFriendlyId, varLabel, varDefault, type, enumerators);
			}
			variables.put(variable.getName(), variable);
		} else {
			if (!isForwardDeclaration && !variable.isDefined()) {
				variable.setFriendlyId(varFriendlyId);
				variable.setLabel(varLabel);
				variable.setDefaultValue(varDefault);
				variable.setType(type);
				variable.setEnumerators(enumerators);
				variable.setDefined(true);
			}
		}
		return variable;
	}

	/**
	 * Keyed by template name, so target is used only when the file is first created; a later call
	 * with the same template but another target gets the existing file unchanged.
	 */
	protected TemplatedFile getTemplatedFile(Map<String, TemplatedFile> map, String name, String target) {

		TemplatedFile templatedFile = map.get(name);
		if (templatedFile == null) {
			templatedFile = new TemplatedFile(target, name);
			map.put(name, templatedFile);
		}
		return templatedFile;
	}

	/**
	 * Skips the view when either name is null or empty. A category is created once per name; each
	 * call builds a fresh one-override Section and lets the category merge it into any same-named
	 * section.
	 */
	protected void createView(Map<String, Category> viewStructure, String categoryName, String sectionName, Variable variable) {

		if ((categoryName == null) || categoryName.isEmpty() || (sectionName == null) || sectionName.isEmpty()) {
			return;
		}

		Category category = viewStructure.get(categoryName);
		if (category == null) {
			category = new Category(categoryName);
			viewStructure.put(categoryName, category);
		}

		Section section = new Section(sectionName);
		section.appendOverride(variable);
		category.mergeSection(section);
	}
}
