package ch.e2e.builder.trace.testcase.uml;

import org.w3c.dom.Element;

/**
 * The state a transition enters.
 */
public class TargetState extends State {

	public TargetState(Element element, UmlObject parent) {
		super(element, parent);
	}
}
