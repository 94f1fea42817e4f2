package ch.e2e.builder.trace.testcase.uml;

import org.w3c.dom.Element;

/**
 * A list of {@link Data}.
 */
public abstract class DataContainer extends UmlObject {

	protected DataContainer(Element element, UmlObject parent) {
		super(element, parent);
	}
}
