package ch.e2e.builder.trace.testcase.uml;

import org.w3c.dom.Element;

/**
 * An error message. Its name is the key of the message in the testcase's IO file.
 */
public class Message extends UmlObject {

	public Message(Element element, UmlObject parent) {
		super(element, parent);
	}

	@Override
	public int getType() {
		return 10041;
	}
}
