package ch.e2e.builder.trace.tree;

import ch.e2e.builder.trace.testcase.TestcaseObject;

import java.util.EventObject;

/**
 * Event indicates that a tree node was changed.
 * 
 */
public class TreeNodeChangedEvent extends EventObject {
	/**
	 * The node that changed, as given by the sender.
	 */
	private TestcaseObject node;

	public TreeNodeChangedEvent(Object source, TestcaseObject node) {
		super(source);
		this.node = node;
	}

	public TestcaseObject getNode() {
		return node;
	}
}
