package ch.e2e.builder.trace.testcase.uml;

import org.w3c.dom.Element;

/**
 * The exit behaviour of the source state; its first child is the {@link GenericFlow} run.
 */
public class ExitAction extends UmlObject {

	public ExitAction(Element element, UmlObject parent) {
		super(element, parent);
	}

	@Override
	public int getType() {
		return 10040;
	}
}
