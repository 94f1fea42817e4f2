/*
 * A pin whose data is the entry of its parent's input carrying the pin's name.
 */
package ch.e2e.builder.trace.testcase.uml;

import org.w3c.dom.Element;

public class InputPin extends Pin implements Referenceable {

	public InputPin(Element element, UmlObject parent) {
		super(element, parent);
	}

	@Override
	public int getType() {
		return 10042;
	}
}
