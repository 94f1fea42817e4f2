package ch.e2e.builder.trace.testcase.uml;

import org.w3c.dom.Element;

/**
 * The list an {@link IteratorFlow} iterates over; its first child is the list's data. Attribute
 * <code>externalName</code> makes it refer to other data.
 */
public class InputExpansionNode extends Input implements Referenceable {
	private String externalName;

	public InputExpansionNode(Element element, UmlObject parent) {
		super(element, parent);
		externalName = getAttribute("externalName");
	}

	public boolean usesReference() {
		return externalName != null;
	}

	public String getExternalName() {
		return externalName;
	}

	public void setExternalName(String externalName) {
		this.externalName = externalName;
	}

	public Data getData() {
		return getFirstChild(Data.class);
	}
}
