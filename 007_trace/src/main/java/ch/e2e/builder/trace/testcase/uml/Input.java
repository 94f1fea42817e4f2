package ch.e2e.builder.trace.testcase.uml;

import org.w3c.dom.Element;

/**
 * The input data of its parent.
 */
public class Input extends DataContainer {

	public Input(Element element, UmlObject parent) {
		super(element, parent);
	}

	@Override
	public int getType() {
		return 10013;
	}
}
