package ch.e2e.builder.trace.testcase.uml;

import java.io.File;

import org.w3c.dom.Element;

/**
 * A flow calling a sub-activity, which can be opened by its original name.
 */
public class GenericFlow extends Flow {

	public GenericFlow(Element element, UmlObject parent) {
		super(element, parent);
	}

	protected GenericFlow(Element element, File traceFolder) {
		super(element, traceFolder);
	}
}
