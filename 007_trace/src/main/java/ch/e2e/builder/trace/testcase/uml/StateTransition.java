package ch.e2e.builder.trace.testcase.uml;

import org.w3c.dom.Element;

/**
 * A transition of a state machine. Children in order: {@link Event}, {@link SourceState},
 * {@link TargetState} (or {@link TargetStateParent}), then the actions; {@link ParentState} and
 * {@link SourceStateParent} children name the enclosing states.
 */
public class StateTransition extends UmlObject {

	public StateTransition(Element element, UmlObject parent) {
		super(element, parent);
	}

	/**
	 * The composite state the transition runs in, or null at the top level.
	 */
	public ParentState getParentState() {
		return getFirstChild(ParentState.class);
	}

	/**
	 * The composite state holding the source state, or null.
	 */
	public SourceStateParent getSourceStateParent() {
		return getFirstChild(SourceStateParent.class);
	}

	@Override
	public int getType() {
		return 10022;
	}
}
