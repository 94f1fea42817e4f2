package ch.e2e.builder.compiler.build.types.substitutions;

import ch.e2e.dom.DomUtilities;

import org.w3c.dom.Element;

/**
 * A Section element of the view, holding one Override element per variable shown in it.
 */
public class Section {

	private Element node;

	public Section(String name) {

		node = DomUtilities.newDocument("Section").getDocumentElement();
		node.setAttribute("name", name);
	}

	public void appendOverride(Variable variable) {

		variable.appendForViewTo(node);
	}

	Element getNode() {
		return node;
	}
}
