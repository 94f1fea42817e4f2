package ch.e2e.builder.trace.testcase.uml;

import org.w3c.dom.Element;

/**
 * The event that fired a transition; attribute <code>scriptId</code> names its script.
 */
public class Event extends UmlObject {

	public Event(Element element, UmlObject parent) {
		super(element, parent);
	}

	public String getScriptId() {
		return getAttribute("scriptId");
	}

	@Override
	public int getType() {
		return 10039;
	}
}
