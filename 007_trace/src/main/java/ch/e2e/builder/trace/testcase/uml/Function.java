package ch.e2e.builder.trace.testcase.uml;

import org.w3c.dom.Element;

/**
 * A function called by a script; no diagram element.
 */
public class Function extends UmlObject {

	public Function(Element element, UmlObject parent) {
		super(element, parent);
	}

	@Override
	public int getType() {
		return 10000;
	}
}
