package ch.e2e.builder.trace.tree;

import ch.e2e.builder.base.io.E2EFileFilter;
import ch.e2e.builder.base.io.FileService;
import ch.e2e.builder.base.module.E2EBuilderModule;
import ch.e2e.builder.trace.testcase.AbstractSynchronousTestcase;
import ch.e2e.io.FileUtilities;

import java.io.File;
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

	/**
	 * Writes the testcase under the name, with the template of its operation, into a folder the
	 * user chooses: an operation folder that can be copied into a project or run by a test suite.
	 */
	@Override
	protected void execute(String name, AbstractSynchronousTestcase testcase)
			throws IOException {
		File folder = FileService.saveFile(new File(name), new E2EFileFilter[0],
				getModule().getTranslation("testcase.export.name.title"),
				getModule().getTranslation("testcase.export.name.subtitle"), false);
		if (folder != null) {
			testcase.saveRequest();
			FileUtilities.copyFile(testcase.getTemplate().getFile(), new File(folder, "template.xml"));
			FileUtilities.copyFile(testcase.getRequestFile(), new File(folder, name + ".request"));
			FileUtilities.copyFile(new File(testcase.getHome(), testcase.getName() + ".testcase"), new File(folder, name + ".testcase"));
			File httpHeadersFile = testcase.getHttpHeaders().getPropertiesFile();
			if (httpHeadersFile != null && httpHeadersFile.exists()) {
				FileUtilities.copyFile(httpHeadersFile, new File(folder, name + ".httpheader"));
			}
			if (testcase.getAdapterOutputsFile().exists()) {
				FileUtilities.copyFile(testcase.getAdapterOutputsFile(), new File(folder, name + ".adapters"));
			}
		}
	}
}
