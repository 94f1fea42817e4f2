/*
 * A pin whose data is found by name in its parent's output.
 */
package ch.e2e.builder.trace.testcase.uml;

import org.w3c.dom.Element;

public class OutputPin extends Pin implements Referenceable {

	public OutputPin(Element element, UmlObject parent) {
		super(element, parent);
	}

	@Override
	protected DataContainer getContainer() {
		// The parent must be an IOUmlObject, else this cast fails.
		return ((IOUmlObject) getParent()).getOutput();
	}

	@Override
	public int getType() {
		return 10043;
	}
}
