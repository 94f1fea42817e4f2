/*
 * Marks a refresh of asynchronous testcase trees; it adds nothing to RefreshTreeEvent, so
 * listeners tell it apart by type.
 */
package ch.e2e.builder.trace.tree;

import ch.e2e.builder.trace.testcase.TestcaseObject;

/**
 * An event for refreshing asynchronous testcases trees.
 * 
 */
public class RefreshAsynchronousTreeEvent extends RefreshTreeEvent {
	public RefreshAsynchronousTreeEvent(Object source) {
		super(source);
	}

	public RefreshAsynchronousTreeEvent(Object source,
			TestcaseObject newSelection) {
		super(source, newSelection);
	}
}
