package ch.e2e.builder.trace.testcase.uml;

import org.w3c.dom.Element;

/**
 * The outputs collected by an {@link IteratorFlow}.
 */
public class OutputExpansionNode extends Output {

	public OutputExpansionNode(Element element, UmlObject parent) {
		super(element, parent);
	}

	@Override
	public int getType() {
		return 10016;
	}
}
