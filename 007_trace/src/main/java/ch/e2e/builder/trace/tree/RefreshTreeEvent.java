/*
 * Base event for tree refreshes; it carries the tree's source and, optionally, the testcase object
 * to select after refreshing.
 */
package ch.e2e.builder.trace.tree;

import ch.e2e.builder.trace.testcase.TestcaseObject;

import java.util.EventObject;

/**
 * An event for refreshing testcases trees.
 * 
 */
public abstract class RefreshTreeEvent extends EventObject {
	/**
	 * Stays null when the single-argument constructor is used.
	 */
	private TestcaseObject newSelection;

	public RefreshTreeEvent(Object source) {
		super(source);
	}

	public RefreshTreeEvent(Object source, TestcaseObject newSelection) {
		super(source);
		this.newSelection = newSelection;
	}

	public TestcaseObject getNewSelection() {
		return newSelection;
	}
}
