package ch.e2e.builder.compiler.uml;

/**
 * An element with a type, given as the id of the type.
 */
public class TypedElement extends UmlElement {
	private final String type;

	public TypedElement(String name, String xmiID, String type) {
		super(name, xmiID);
		this.type = type;
	}

	public String getType() {
		return type;
	}
}
