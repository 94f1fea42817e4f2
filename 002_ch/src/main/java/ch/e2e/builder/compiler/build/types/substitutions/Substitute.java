/*
 * Holds one substitution entry and writes it as a "Substitute" element through RichElement. The
 * merge strategy sets its values. buildDom then copies them into attributes and delegates to the
 * superclass, and prepareChildren supplies the enumerator children. A forward declaration writes
 * only definedElsewhere="true" plus target, template and variable name. A full one also writes
 * category, section, merge strategy, label, default and type, and writes friendly id when it is
 * not empty.
 */
package ch.e2e.builder.compiler.build.types.substitutions;

import ch.e2e.builder.compiler.build.types.tabfile.RichElement;

import java.util.ArrayList;

import org.w3c.dom.Element;

public class Substitute extends RichElement {

	private String category;
	private String section;
	private String target;
	private String template;
	private String mergeStrategy;
	private String variableName;

	private String friendlyId;
	private String label;
	private String defaultValue;
	private String type;
	private ArrayList<Enumerator> enumerators;
	/**
	 * Fixed by the constructor's argument and decides which attribute set buildDom writes.
	 */
	private boolean isForwardDeclaration;

	public Substitute(boolean isForwardDeclaration) {
		this.isForwardDeclaration = isForwardDeclaration;
	}

	@Override
	public String getElementName() {

		return "Substitute";
	}

	public String getCategory() {

		return category;
	}

	public void setCategory(String category) {

		this.category = category;
	}

	public String getSection() {

		return section;
	}

	public void setSection(String section) {

		this.section = section;
	}

	public String getTarget() {

		return target;
	}

	public void setTarget(String target) {

		this.target = target;
	}

	public String getTemplate() {

		return template;
	}

	public void setTemplate(String template) {

		this.template = template;
	}

	public String getMergeStrategy() {

		return mergeStrategy;
	}

	public void setMergeStrategy(String mergeStrategy) {

		this.mergeStrategy = mergeStrategy;
	}

	public String getVariableName() {

		return variableName;
	}

	public void setVariableName(String variableName) {

		this.variableName = variableName;
	}

	public String getFriendlyId() {

		return friendlyId;
	}

	public void setFriendlyId(String friendlyId) {

		this.friendlyId = friendlyId;
	}

	public String getLabel() {

		return label;
	}

	public void setLabel(String label) {

		this.label = label;
	}

	public String getDefaultValue() {

		return defaultValue;
	}

	public void setDefaultValue(String defaultValue) {

		this.defaultValue = defaultValue;
	}

	public String getType() {

		return type;
	}

	public void setType(String type) {

		this.type = type;
	}

	@Override
	public Element buildDom(Element parent, boolean library) {

		// Attributes are set on this object first; the returned element is whatever super.buildDom
		// produces.
		if(!isForwardDeclaration()) {
			this.setAttribute("category", this.getCategory());
			this.setAttribute("section", this.getSection());

			this.setAttribute("mergeStrategy", this.getMergeStrategy());
			// Friendly id is left out when null or empty; the other attributes are passed whatever
			// value they hold, including null.
			if(getFriendlyId()!= null && !"".equals(getFriendlyId())) {
				this.setAttribute("friendlyId", this.getFriendlyId());
			}
			this.setAttribute("label", this.getLabel());
			this.setAttribute("default", this.getDefaultValue());

			this.setAttribute("type", this.getType());
		} else {
			this.setAttribute("definedElsewhere", "true");
		}

		this.setAttribute("target", this.getTarget());
		this.setAttribute("template", this.getTemplate());
		this.setAttribute("variableName", this.getVariableName());

		return super.buildDom(parent, library);
	}

	@Override
	public void prepareChildren() {

		// Enumerators become children only when the list is non-null and non-empty;
		// DefaultMergeStrategy never sets a list on forward declarations.
		if (getEnumerators() != null && !getEnumerators().isEmpty())
			this.appendChildren(getEnumerators());
	}

	public boolean isForwardDeclaration() {
		return isForwardDeclaration;
	}

	public void setForwardDeclaration(boolean forwardDeclaration) {
		isForwardDeclaration = forwardDeclaration;
	}

	public ArrayList<Enumerator> getEnumerators() {
		return enumerators;
	}

	public void setEnumerators(ArrayList<Enumerator> enumerators) {
		this.enumerators = enumerators;
	}
}
