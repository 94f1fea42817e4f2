package ch.e2e.builder.trace.testcase.uml;

import org.w3c.dom.Element;

/**
 * The entry behaviour of the target state; its first child is the {@link GenericFlow} run.
 */
public class EntryAction extends UmlObject {

	public EntryAction(Element element, UmlObject parent) {
		super(element, parent);
	}

	@Override
	public int getType() {
		return 10040;
	}
}
