package ch.e2e.builder.traceviewer.merge;

import ch.e2e.builder.base.io.UniqueIdService;
import ch.e2e.builder.trace.testcase.SynchronousTestcaseTemplate;
import ch.e2e.builder.traceviewer.testcase.SynchronousTestcase;
import ch.e2e.builder.traceviewer.testcase.SynchronousTestcaseRoot;
import ch.e2e.builder.traceviewer.testcase.WSDLFolder;
import ch.e2e.io.FileUtilities;
import ch.e2e.test.E2ETest;
import ch.e2e.test.E2ETestSource;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FilenameFilter;
import java.io.IOException;
import java.util.HashMap;

public class RunImportWSDLTestcaseTest extends E2ETest {

	private static final int BUFSIZE = 1024;

	/**
	 * Entries named CVS are skipped at every level of the recursive copy.
	 */
	private static final FilenameFilter filenameFilter = new FilenameFilter() {
		public boolean accept(File dir, String name) {
			return !"CVS".equals(name);
		}
	};

	public void doTest() throws Exception {
		E2ETestSource testcaseHomeSource = getSource("testcaseHome");
		assertFalse("Element <source name=\"testcaseHome\" value=\"...\" type=\"file\" /> must be defined.", testcaseHomeSource == null);
		File testcaseHome = (File) testcaseHomeSource.getValue();
		assertTrue("Testcasehome '" + testcaseHome.getAbsolutePath() + "' does not exists", testcaseHome.exists());

		E2ETestSource outputDirSource = getSource("outputDir");
		assertFalse("Element <source name=\"outputDir\" value=\"...\" type=\"file\" /> must be defined.", outputDirSource == null);
		// The testcase home path is mirrored below the output directory; for example, output "out"
		// and home "cases/a" give "out/cases/a".
		File outputDir = new File((File) outputDirSource.getValue(), testcaseHome.getPath());
		if (!outputDir.exists()) {
			assertTrue("Can't create directory '" + outputDir.getAbsolutePath() + "'.", outputDir.mkdirs());
		} else {
			// This clears files left by an earlier run. copy recreates the target directory if it
			// is missing.
			FileUtilities.deleteAll(outputDir);
		}
		copy(testcaseHome, outputDir);
		// From here on the test works on the copy, so clearResult and the folder scan act on the
		// copy and not on the source testcase home.
		testcaseHome = outputDir;

		E2ETestSource operationSource = getSource("operation");
		assertFalse("Element <source name=\"operation\" value=\"...\" type=\"string\" /> must be defined.", operationSource == null);

		File idFile = new File(testcaseHome, ".synchronous.id");
		assertTrue("Testcase ID file '" + idFile.getAbsolutePath() + "' does not exists", idFile.exists());
		// The id file maps operation names to ids, and each id names the operation's subdirectory.
		HashMap<String, String> ids = UniqueIdService.loadUniqueIds(idFile);

		String operation = (String) operationSource.getValue();
		String id = ids.get(operation);
		assertFalse("ID for operation '" + operation + "' does not exists", id == null);

		File operationHome = new File(testcaseHome, id);
		assertTrue("Operation testcaseHome '" + operationHome.getAbsolutePath() + "' does not exists", operationHome.exists());
		
		E2ETestSource testcaseSource = getSource("testcase");
		assertFalse("Element <source name=\"testcase\" value=\"...\" type=\"string\" /> must be defined.", testcaseSource == null);

		File templateFile = new File(operationHome, "template.xml");
		assertTrue("Template file for operation '" + operation + "' does not exists", templateFile.exists());

		E2ETestSource wsdlFileSource = getSource("wsdlFile");
		assertFalse("Element <source name=\"wsdlFile\" value=\"...\" type=\"file\" /> must be defined.", wsdlFileSource == null);
		File wsdlFile = (File) wsdlFileSource.getValue();
		assertTrue("WSDL file '" + wsdlFile.getAbsolutePath() + "' does not exists", wsdlFile.exists());

		SynchronousTestcaseTemplate template = new SynchronousTestcaseTemplate(templateFile);
		SynchronousTestcase testcase = new SynchronousTestcase((String)testcaseSource.getValue(), template, operationHome);
		testcase.clearResult();

		WSDLFolder folder = new WSDLFolder(testcaseHome.getName(), testcaseHome);
		new SynchronousTestcaseRoot("ROOT").add(folder);
	}

	public String getRecommendedCompareType() {
		return "XmlCompare";
	}

    private void copy(File source, File target) throws IOException {
		// A source that does not exist is skipped without an error.
		if (source.exists()) {
			if (source.isDirectory()) {
				if (!target.exists()) {
					if (!target.mkdirs()) {
						throw new IOException("Couldn't create directory '" + target.getAbsolutePath() + "'!");
					}
				} else if (!target.isDirectory()) {
					throw new IOException("Directory '" + target.getAbsolutePath() + "' doesn't exist!");
				}

				File[] sources = source.listFiles(filenameFilter);
				for (File s : sources) {
					copy(s, new File(target, s.getName()));
				}
			} else {
				File t;
				// If the target is an existing directory, the file is placed inside it under its
				// own name.
				if (target.isDirectory()) {
					t = new File(target, source.getName());
				} else {
					t = target;
				}

				// The copy goes through FileInputStream and FileOutputStream, so content is copied
				// byte for byte without any character decoding.
				byte[] buf = new byte[BUFSIZE];
				FileInputStream reader = null;
				FileOutputStream writer = null;
				int len;
				try {
					reader = new FileInputStream(source);
					writer = new FileOutputStream(t);
					while ((len = reader.read(buf)) > 0) {
						writer.write(buf, 0, len);
					}
				} catch (IOException e) {
					throw e;
				} finally {
					if (reader != null) {
						try {
							reader.close();
						} catch (IOException e) {}
					}
					if (writer != null) {
						try {
							writer.close();
						} catch (IOException e) {}
					}
				}
			}
		}
	}

}
