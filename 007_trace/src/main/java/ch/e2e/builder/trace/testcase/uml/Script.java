package ch.e2e.builder.trace.testcase.uml;

import org.w3c.dom.Element;

/**
 * A script run by an activity or a branch condition. Attribute <code>ioId</code> is the key of
 * its source in the testcase's IO file.
 */
public class Script extends UmlObject {

	public Script(Element element, UmlObject parent) {
		super(element, parent);
	}

	public String getIoId() {
		return getAttribute("ioId");
	}

	@Override
	public int getType() {
		return withErrors(10000);
	}
}
