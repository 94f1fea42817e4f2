package ch.e2e.builder.trace.testcase.uml;

import org.w3c.dom.Element;

/**
 * An object used by a script; its children are visited.
 */
public class ScriptObject extends UmlObject {

	public ScriptObject(Element element, UmlObject parent) {
		super(element, parent);
	}

	@Override
	public int getType() {
		return 10000;
	}
}
