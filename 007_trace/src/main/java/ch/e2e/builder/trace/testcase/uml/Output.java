package ch.e2e.builder.trace.testcase.uml;

import org.w3c.dom.Element;

/**
 * The output data of its parent.
 */
public class Output extends DataContainer {

	public Output(Element element, UmlObject parent) {
		super(element, parent);
	}

	@Override
	public int getType() {
		return 10016;
	}
}
