package ch.e2e.builder.trace.testcase.uml;

import org.w3c.dom.Element;

/**
 * The composite state holding the source state of a transition.
 */
public class SourceStateParent extends UmlObject {

	public SourceStateParent(Element element, UmlObject parent) {
		super(element, parent);
	}

	@Override
	public int getType() {
		return 10026;
	}
}
