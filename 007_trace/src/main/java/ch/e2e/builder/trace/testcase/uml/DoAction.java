package ch.e2e.builder.trace.testcase.uml;

import org.w3c.dom.Element;

/**
 * The do behaviour of a state: first child the {@link State}, second the {@link GenericFlow} run.
 */
public class DoAction extends UmlObject {

	public DoAction(Element element, UmlObject parent) {
		super(element, parent);
	}

	@Override
	public int getType() {
		return 10040;
	}
}
