package ch.e2e.builder.compiler.build.types.tabfile;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;

import org.w3c.dom.Element;

/**
 * A tabfile element built from values: attributes are set one by one and written in the order
 * they were first set; prepareChildren appends the child elements each time the element is built.
 */
public abstract class RichElement {

	private Map<String, String> attributes = new LinkedHashMap<>();
	private ArrayList<SimpleElement> children = new ArrayList<>();

	public abstract String getElementName();

	public void setAttribute(String name, String value) {

		attributes.put(name, value);
	}

	public void appendChildren(ArrayList<? extends SimpleElement> elements) {

		children.addAll(elements);
	}

	/**
	 * Called by buildDom after the attributes are written. Subclasses append their children here.
	 */
	public void prepareChildren() {
	}

	/**
	 * Appends this element with its attributes and children to parent and returns it.
	 */
	public Element buildDom(Element parent, boolean library) {

		Element element = parent.getOwnerDocument().createElement(getElementName());
		for (Map.Entry<String, String> attribute : attributes.entrySet()) {
			element.setAttribute(attribute.getKey(), attribute.getValue());
		}

		// Children are gathered anew, so building twice does not repeat them.
		children.clear();
		prepareChildren();
		for (SimpleElement child : children) {
			child.buildDom(element);
		}

		parent.appendChild(element);
		return element;
	}
}
