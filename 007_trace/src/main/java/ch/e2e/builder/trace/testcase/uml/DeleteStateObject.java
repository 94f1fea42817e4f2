package ch.e2e.builder.trace.testcase.uml;

import org.w3c.dom.Element;

/**
 * The deletion of the persistent state object; a {@link GenericFlow} child.
 */
public class DeleteStateObject extends UmlObject {

	public DeleteStateObject(Element element, UmlObject parent) {
		super(element, parent);
	}

	@Override
	public int getType() {
		return 10036;
	}
}
