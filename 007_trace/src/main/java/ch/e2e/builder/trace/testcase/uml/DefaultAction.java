package ch.e2e.builder.trace.testcase.uml;

import org.w3c.dom.Element;

/**
 * The default action run when no transition fired; a {@link GenericFlow} child.
 */
public class DefaultAction extends UmlObject {

	public DefaultAction(Element element, UmlObject parent) {
		super(element, parent);
	}

	@Override
	public int getType() {
		return 10047;
	}
}
