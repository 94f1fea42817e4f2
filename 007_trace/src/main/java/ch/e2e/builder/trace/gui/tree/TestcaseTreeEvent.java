/*
 * Event passed from the tree popup menus to TestcaseTreeListener. It carries whichever of
 * testcase, folder and adapter the action needs, and fields the chosen constructor does not set
 * stay null.
 */
package ch.e2e.builder.trace.gui.tree;

import ch.e2e.builder.trace.testcase.AbstractSynchronousTestcase;
import ch.e2e.builder.trace.testcase.AbstractTestcaseFolder;
import ch.e2e.builder.trace.testcase.TreeObject;
import ch.e2e.builder.trace.testcase.uml.Adapter;

import java.util.EventObject;

public class TestcaseTreeEvent extends EventObject {

	private AbstractSynchronousTestcase testcase;
	private AbstractTestcaseFolder testcaseFolder;
	private Adapter adapter;
	
	public TestcaseTreeEvent(Object source, AbstractSynchronousTestcase testcase) {
		super(source);
		this.testcase = testcase;
	}
	
	public TestcaseTreeEvent(Object source, AbstractSynchronousTestcase testcase, AbstractTestcaseFolder testcaseFolder) {
		super(source);
		this.testcase = testcase;
		this.testcaseFolder = testcaseFolder;
	}
	
	public TestcaseTreeEvent(Object source, AbstractTestcaseFolder testcaseFolder) {
		super(source);
		this.testcaseFolder = testcaseFolder;
	}
	
	/**
	 * Finds the enclosing testcase by climbing the adapter's ancestors, starting with its parent's
	 * parent, so the direct parent is never checked. The walk stops at the first
	 * AbstractSynchronousTestcase or at the root, leaving testcase null if none is found; an
	 * adapter with no parent throws NullPointerException.
	 */
	public TestcaseTreeEvent(Object source, Adapter adapter) {
		super(source);
		this.adapter = adapter;
		TreeObject to = adapter.getTreeParent();
		do {
			to = to.getTreeParent();
			if (to == null || this.testcase != null) {
				break;
			}
			if ((Object) to instanceof AbstractSynchronousTestcase) {
				this.testcase = (AbstractSynchronousTestcase) (Object) to;
			}
		} while (true);
	}

	public AbstractSynchronousTestcase getTestcase() {
		return this.testcase;
	}

	public AbstractTestcaseFolder getTestcaseFolder() {
		return this.testcaseFolder;
	}
	
	public Adapter getAdapter() {
		return this.adapter;
	}
	
}
