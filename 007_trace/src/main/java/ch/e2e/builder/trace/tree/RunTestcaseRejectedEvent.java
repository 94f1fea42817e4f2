/*
 * Reports an embedded testcase run that could not be started; the module is the event source and
 * the testcase is carried separately.
 */
package ch.e2e.builder.trace.tree;

import ch.e2e.builder.base.module.E2EBuilderModule;
import ch.e2e.builder.trace.testcase.AbstractSynchronousTestcase;

import java.util.EventObject;

/**
 * Event for rejecting a run testcase.
 * 
 */
public class RunTestcaseRejectedEvent extends EventObject {
	private AbstractSynchronousTestcase testcase;

	public RunTestcaseRejectedEvent(AbstractSynchronousTestcase testcase,
			E2EBuilderModule module) {
		// The source is the module, not the executer that failed to start the run.
		super(module);
		this.testcase = testcase;
	}

	public AbstractSynchronousTestcase getTestcase() {
		return testcase;
	}
}
