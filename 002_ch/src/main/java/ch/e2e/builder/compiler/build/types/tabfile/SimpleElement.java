package ch.e2e.builder.compiler.build.types.tabfile;

import java.util.List;

import org.w3c.dom.Element;

/**
 * An element read from a tabfile that is written out again unchanged: its name and the attributes
 * listed by getAttributeNames.
 */
public abstract class SimpleElement {

	private Element tabfileElement;

	public SimpleElement(Element tabfileElement) {

		this.tabfileElement = tabfileElement;
	}

	public abstract String getElementName();

	public abstract List<String> getAttributeNames();

	/**
	 * Appends a copy to parent. A listed attribute missing on the tabfile element is left out.
	 */
	public Element buildDom(Element parent) {

		Element element = parent.getOwnerDocument().createElement(getElementName());
		for (String name : getAttributeNames()) {
			if (tabfileElement.hasAttribute(name)) {
				element.setAttribute(name, tabfileElement.getAttribute(name));
			}
		}
		parent.appendChild(element);
		return element;
	}
}
