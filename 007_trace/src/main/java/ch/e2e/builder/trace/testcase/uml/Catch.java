package ch.e2e.builder.trace.testcase.uml;

import org.w3c.dom.Element;

/**
 * A catch block tried; one without a name stands for "nothing caught".
 */
public class Catch extends UmlObject {
	public static final String NOTHING_CAUGHT = "[nothing caught]";

	public Catch(Element element, UmlObject parent) {
		super(element, parent);
	}

	@Override
	public String getUmlLabel() {
		return getName() == null ? NOTHING_CAUGHT : "[" + super.getUmlLabel() + "]";
	}

	@Override
	public int getType() {
		return 10008;
	}
}
