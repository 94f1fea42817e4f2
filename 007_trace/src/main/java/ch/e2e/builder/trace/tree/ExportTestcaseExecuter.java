package ch.e2e.builder.trace.tree;

import ch.e2e.builder.base.module.E2EBuilderModule;
import ch.e2e.builder.trace.testcase.AbstractSynchronousTestcase;
import ch.e2e.builder.trace.testcase.TestcaseContainer;

import java.io.IOException;

/**
 * Implementation of {@link TestcaseExecuter} for exporting a testcase.
 * 
 */
public class ExportTestcaseExecuter extends TestcaseExecuter {
	/**
	 * The key selects the translation entries for this dialog, e.g. "testcase.export.name.title".
	 */
	public ExportTestcaseExecuter(String pattern, E2EBuilderModule traceViewer) {
		super(StringConstants.EXPORT, pattern, traceViewer);
	}

	/**
	 * Prompts for a name through the inherited flow; a cancelled prompt or a name that already
	 * exists in the testcase's folder ends it without further action.
	 */
	public void exportTestcase(AbstractSynchronousTestcase testcase) {
		execute(testcase);
	}

	protected void execute(String name, TestcaseContainer parent)
			throws IOException {
	}
}
