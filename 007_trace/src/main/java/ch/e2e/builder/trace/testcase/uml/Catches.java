package ch.e2e.builder.trace.testcase.uml;

import org.w3c.dom.Element;

/**
 * The catch blocks of an activity: one {@link Catch} child per catch tried.
 */
public class Catches extends UmlObject {

	public Catches(Element element, UmlObject parent) {
		super(element, parent);
	}

	@Override
	public int getType() {
		return withErrors(10008);
	}
}
