/*
 * Represents one substitution variable shared by every substitute that names it. It also holds the
 * templated files that depend on it, keyed by template name in insertion order. A variable is
 * either defined, built with all descriptive fields, or a placeholder holding only a name until a
 * full declaration fills it in. addFile and removeFile keep each TemplatedFile's variable count in
 * step with this map.
 */
package ch.e2e.builder.compiler.build.types.substitutions;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;

import org.w3c.dom.Element;
import org.w3c.dom.Node;

public class Variable {

	private String name;
	private String friendlyId;
	private String label;
	private String defaultValue;
	private String type;
	private ArrayList<Enumerator> enumerators;


	private Map<String, TemplatedFile> dependentFiles = new LinkedHashMap<>();
	private boolean isDefined;

	/**
	 * Through the setters a null type becomes "string" and a null default becomes an empty string;
	 * label and friendly id are kept as given.
	 */
	public Variable(String varName, String varFriendlyId, String varLabel, String varDefault, String type, ArrayList<Enumerator> enumerators) {

		setName(varName);
		this.friendlyId = varFriendlyId;
		setLabel(varLabel);
		setDefaultValue(varDefault);
		setType(type);
		this.enumerators = enumerators;
		setDefined(true);
	}

	/**
	 * Placeholder constructor: the setters for type and default are not called, so both stay null
	 * until a full declaration sets them.
	 */
	public Variable(String varName) {

		setName(varName);
		setDefined(false);
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getFriendlyId() {
		return friendlyId;
	}

	public void setFriendlyId(String friendlyId) {
		this.friendlyId = friendlyId;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type != null ? type : "string";
	}

	public String getDefaultValue() {
		return defaultValue;
	}

	public void setDefaultValue(String defaultValue) {
		this.defaultValue = defaultValue != null ? defaultValue : "";
	}

	public String getLabel() {
		return label;
	}

	public void setLabel(String label) {
		this.label = label;
	}

	/**
	 * A template already present returns false and leaves the count alone. Otherwise the count
	 * rises by one, so a file's count equals the number of variables holding it.
	 */
	public boolean addFile(TemplatedFile templatedFile) {

		if (dependentFiles.containsKey(templatedFile.getTemplate())) {
			return false;
		}

		dependentFiles.put(templatedFile.getTemplate(), templatedFile);
		templatedFile.increaseVariableCount();
		return true;
	}

	/**
	 * Keyed by template name; an unknown name returns null and changes no count.
	 */
	public TemplatedFile removeFile(String fileName) {

		TemplatedFile templatedFile = dependentFiles.remove(fileName);
		if (templatedFile != null) {
			templatedFile.decreaseVariableCount();
		}
		return templatedFile;
	}

	public Map<String, TemplatedFile> getDependentFiles() {
		return dependentFiles;
	}

	public String getMergeStrategyName() {
		return "Default";
	}

	/**
	 * Creates the "Override" element in the section's own document, carrying this variable's label
	 * and name.
	 */
	void appendForViewTo(Node fromSection) {

		Element override = fromSection.getOwnerDocument().createElement("Override");
		override.setAttribute("label", getLabel());
		override.setAttribute("variable", getName());
		fromSection.appendChild(override);
	}

	public boolean isDefined() {
		return isDefined;
	}

	public void setDefined(boolean defined) {
		isDefined = defined;
	}

	public ArrayList<Enumerator> getEnumerators() {
		return enumerators;
	}

	public void setEnumerators(ArrayList<Enumerator> enumerators) {
		this.enumerators = enumerators;
	}
}
