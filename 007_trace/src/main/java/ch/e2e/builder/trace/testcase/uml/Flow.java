package ch.e2e.builder.trace.testcase.uml;

import java.io.File;

import org.w3c.dom.Element;

/**
 * A flow: an activity of the service with its own diagram.
 */
public abstract class Flow extends IOUmlObject {

	protected Flow(Element element, UmlObject parent) {
		super(element, parent);
	}

	protected Flow(Element element, File traceFolder) {
		super(element, traceFolder);
	}

	@Override
	public int getType() {
		return withErrors(10002);
	}
}
