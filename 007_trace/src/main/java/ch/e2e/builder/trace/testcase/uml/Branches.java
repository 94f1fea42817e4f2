package ch.e2e.builder.trace.testcase.uml;

import java.util.ArrayList;
import java.util.List;

import org.w3c.dom.Element;

/**
 * A decision. Its {@link Script} children are the branch conditions, the followed one marked
 * <code>followed="true"</code>; in a state machine a {@link State} child is the choice state.
 */
public class Branches extends UmlObject {

	public Branches(Element element, UmlObject parent) {
		super(element, parent);
	}

	/**
	 * The followed branch, or null.
	 */
	public Script getFollowedBranch() {
		for (Script script : getChildren(Script.class)) {
			if ("true".equals(script.getAttribute("followed"))) {
				return script;
			}
		}
		return null;
	}

	public List<Script> getNotFollowedBranches() {
		List<Script> result = new ArrayList<Script>();
		for (Script script : getChildren(Script.class)) {
			if (!"true".equals(script.getAttribute("followed"))) {
				result.add(script);
			}
		}
		return result;
	}

	/**
	 * The choice state, or null.
	 */
	public State getState() {
		return getFirstChild(State.class);
	}

	@Override
	public int getType() {
		return withErrors(10007);
	}
}
