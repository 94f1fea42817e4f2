/*
 * Wraps a traced signal action and reads its direction from the actionType attribute.
 */
package ch.e2e.builder.trace.testcase.uml;

import java.util.Locale;

import org.w3c.dom.Element;

/**
 * A signal action: attribute <code>actionType</code> is "send" or "receive".
 */
public class Action extends IOUmlObject {
	public enum Type {
		UNKNOWN, SEND, RECEIVE
	}

	public Action(Element element, UmlObject parent) {
		super(element, parent);
	}

	public Type getActionType() {
		String type = getAttribute("actionType");
		if (type != null) {
			for (Type t : Type.values()) {
				// Matches the enum names without regard to case, so "send" or "Send" gives SEND; a
				// missing or other value gives UNKNOWN.
				if (t.name().equals(type.toUpperCase(Locale.ENGLISH))) {
					return t;
				}
			}
		}
		return Type.UNKNOWN;
	}

	@Override
	public int getType() {
		return 10023;
	}
}
