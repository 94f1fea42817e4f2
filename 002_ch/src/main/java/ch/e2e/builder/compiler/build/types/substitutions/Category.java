package ch.e2e.builder.compiler.build.types.substitutions;

import ch.e2e.dom.DomUtilities;

import org.w3c.dom.Element;
import org.w3c.dom.Node;

/**
 * A Category element of the view, holding its sections by name.
 */
public class Category {

	private Element node;

	public Category(String name) {

		node = DomUtilities.newDocument("Category").getDocumentElement();
		node.setAttribute("name", name);
	}

	/**
	 * A section of a new name is added whole. Into a section of the same name only the overrides of
	 * variables it does not show yet are taken over.
	 */
	public void mergeSection(Section section) {

		Element from = section.getNode();
		Element into = findChild(node, "name", from.getAttribute("name"));
		if (into == null) {
			node.appendChild(node.getOwnerDocument().importNode(from, true));
			return;
		}
		for (Node child = from.getFirstChild(); child != null; child = child.getNextSibling()) {
			Element override = (Element) child;
			if (findChild(into, "variable", override.getAttribute("variable")) == null) {
				into.appendChild(node.getOwnerDocument().importNode(override, true));
			}
		}
	}

	private static Element findChild(Element parent, String attribute, String value) {

		for (Node child = parent.getFirstChild(); child != null; child = child.getNextSibling()) {
			if (value.equals(((Element) child).getAttribute(attribute))) {
				return (Element) child;
			}
		}
		return null;
	}
}
