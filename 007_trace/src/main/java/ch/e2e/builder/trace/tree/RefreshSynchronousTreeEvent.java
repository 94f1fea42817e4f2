/*
 * Marks a refresh of synchronous testcase trees; RenameTestcaseExecuter fires it with the renamed
 * testcase as the selection.
 */
package ch.e2e.builder.trace.tree;

import ch.e2e.builder.trace.testcase.TestcaseObject;

/**
 * An event for refreshing synchronous testcases trees.
 * 
 */
public class RefreshSynchronousTreeEvent extends RefreshTreeEvent {
	public RefreshSynchronousTreeEvent(Object source) {
		super(source);
	}

	public RefreshSynchronousTreeEvent(Object source,
			TestcaseObject newSelection) {
		super(source, newSelection);
	}
}
