package ch.e2e.builder.trace.testcase.uml;

import org.w3c.dom.Element;

/**
 * The state a transition leaves; its parent is the {@link StateTransition}.
 */
public class SourceState extends State {

	public SourceState(Element element, UmlObject parent) {
		super(element, parent);
	}
}
