/*
 * A Pin built from a DOM element and its parent that reports the fixed type 10044.
 */
package ch.e2e.builder.trace.testcase.uml;

import org.w3c.dom.Element;

public class ValuePin extends Pin {

	public ValuePin(Element element, UmlObject parent) {
		super(element, parent);
	}

	@Override
	public int getType() {
		return 10044;
	}
}
