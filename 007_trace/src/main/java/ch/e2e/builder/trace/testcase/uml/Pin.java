package ch.e2e.builder.trace.testcase.uml;

import org.w3c.dom.Element;

/**
 * A pin of an {@link IOUmlObject}. Its data is the entry of the parent's input (output for an
 * output pin) of the same original name. Attribute <code>externalName</code> makes it refer to
 * other data, <code>ioKey</code> is its internal IO key.
 */
public abstract class Pin extends UmlObject {
	private String externalName;

	protected Pin(Element element, UmlObject parent) {
		super(element, parent);
		externalName = getAttribute("externalName");
	}

	/**
	 * The container holding the pin's data.
	 */
	protected DataContainer getContainer() {
		return ((IOUmlObject) getParent()).getInput();
	}

	public Data getData() {
		DataContainer container = getContainer();
		if (container != null) {
			for (Data data : container.getChildren(Data.class)) {
				if (getName().equals(data.getOriginalName())) {
					return data;
				}
			}
		}
		return null;
	}

	public String getInternalIOKey() {
		return getAttribute("ioKey");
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
}
