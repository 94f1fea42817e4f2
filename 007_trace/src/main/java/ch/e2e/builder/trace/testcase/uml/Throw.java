package ch.e2e.builder.trace.testcase.uml;

import org.w3c.dom.Element;

/**
 * A thrown error; its first child names the IO key of the thrown message.
 */
public class Throw extends UmlObject {

	public Throw(Element element, UmlObject parent) {
		super(element, parent);
	}

	@Override
	public int getType() {
		return 10020;
	}
}
