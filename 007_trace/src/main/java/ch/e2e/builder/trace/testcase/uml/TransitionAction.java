package ch.e2e.builder.trace.testcase.uml;

import org.w3c.dom.Element;

/**
 * The action of a transition; its first child is the {@link GenericFlow} run.
 */
public class TransitionAction extends UmlObject {

	public TransitionAction(Element element, UmlObject parent) {
		super(element, parent);
	}

	@Override
	public int getType() {
		return 10040;
	}
}
