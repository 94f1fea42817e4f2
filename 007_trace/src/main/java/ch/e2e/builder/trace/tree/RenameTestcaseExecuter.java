/*
 * Renames a synchronous testcase. The inherited flow asks for a name prefilled with the current
 * one, because the key is RENAME. The parent folder then performs the rename.
 */
package ch.e2e.builder.trace.tree;

import ch.e2e.builder.base.module.E2EBuilderModule;
import ch.e2e.builder.trace.testcase.AbstractSynchronousTestcase;
import ch.e2e.builder.trace.testcase.AbstractTestcaseFolder;
import ch.e2e.event.EventController;

import java.io.IOException;

/**
 * Implementation of {@link TestcaseExecuter} for renaming a testcase.
 * 
 */
public class RenameTestcaseExecuter extends TestcaseExecuter {
	public RenameTestcaseExecuter(String pattern, E2EBuilderModule traceViewer) {
		super(StringConstants.RENAME, pattern, traceViewer);
	}

	public void renameTestcase(AbstractSynchronousTestcase testcase) {
		execute(testcase);
	}

	@Override
	protected void execute(String name, AbstractSynchronousTestcase testcase)
			throws IOException {
		((AbstractTestcaseFolder) testcase.getParent()).renameTestcase(
				testcase, name);
		// Fired after the rename, so the refreshed tree shows the new name and selects the renamed
		// testcase.
		EventController
				.fire(new RefreshSynchronousTreeEvent(this, testcase));
	}
}
