package ch.e2e.builder.trace.testcase.uml;

import org.w3c.dom.Element;

/**
 * The composite state a transition runs in; absent at the top level.
 */
public class ParentState extends UmlObject {

	public ParentState(Element element, UmlObject parent) {
		super(element, parent);
	}

	@Override
	public int getType() {
		return 10026;
	}
}
