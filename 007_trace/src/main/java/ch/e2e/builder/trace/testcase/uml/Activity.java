package ch.e2e.builder.trace.testcase.uml;

import org.w3c.dom.Element;

/**
 * A step of a flow. Attribute <code>initial="true"</code> marks the initial node, which the
 * activity diagram hides.
 */
public class Activity extends UmlObject {

	public Activity(Element element, UmlObject parent) {
		super(element, parent);
	}

	@Override
	public int getType() {
		return withErrors("true".equals(getAttribute("initial")) ? 10012 : 10001);
	}
}
