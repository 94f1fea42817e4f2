/*
 * Turns a traced synchronous test case into a leaf node of the test import tree. Its display type
 * code is built from whether it can be selected, its run status and whether its name conflicts. It
 * offers itself as its only selectable path. Its name is checked against a collection handed down
 * by the parent containers. The parents call setTestSuitSelectionMode, setExistingNames or
 * setExistingPaths, and checkNames on it. checkName reads existingNames, so one of the two setters
 * must run before setTestName or checkNames. It can also copy its trace files into a reference
 * history folder and save its properties to a chosen directory.
 */
package ch.e2e.builder.regtest.testsuite;

import ch.e2e.builder.base.project.E2EBuilderProject;
import ch.e2e.builder.regtest.model.TestImportTreeNode;
import ch.e2e.builder.trace.request.SOAPResponse;
import ch.e2e.builder.trace.testcase.AbstractSynchronousTestcase;
import ch.e2e.builder.trace.testcase.SynchronousTestcaseTemplate;
import ch.e2e.builder.trace.testcase.response.AbstractResponseParser;
import ch.e2e.io.FileUtilities;
import ch.e2e.resource.Properties;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import javax.swing.tree.TreePath;

/**
 * Represents a test template created with the SOAP Tracer by the e2e Engine
 * e.g. SynchronousTestcase
 */
public class TraceTestcase extends AbstractSynchronousTestcase implements TestImportTreeNode {

	/**
	 * The test case is selectable.
	 */
	public static final int TESTCASE_SELECTABLE = 1000;
	/**
	 * The test case is not selectable.
	 */
	public static final int TESTCASE_NOT_SELECTABLE = 1001;

	/**
	 * True while whole folders, not single test cases, are being chosen; during that time this
	 * leaf is never selectable.
	 */
	private boolean testSuiteSelectionMode;
	/**
	 * Either 0 or 150; set by checkName, and when non-zero it is used in the type code in place of
	 * the status.
	 */
	private int nameConflictOffset;
	/**
	 * Held by reference from the last setExistingNames or setExistingPaths call, so
	 * hasNameConflict(String) sees later changes to that collection.
	 */
	private Collection<String> existingNames;
	private String testName;

	public TraceTestcase(String name, SynchronousTestcaseTemplate template, File home) {
		super(name, template, home);
		testName = name;
	}

	public String getTestName() {
		return testName ;
	}
	
	/**
	 * Renaming rechecks the bare name, without a folder path, against existingNames.
	 */
	public void setTestName(String newName) {
		testName = newName;
		checkName(newName);
	}

	@Override
	public boolean isLeaf() {
		return true;
	}

	/**
	 * Does nothing.
	 */
	public void setResponse(SOAPResponse response, boolean saveProperties) {

	}

	public AbstractResponseParser getResponseParser() {
		return null;
	}

	/**
	 * Does nothing.
	 */
	public boolean loadUmlTreeFromDisk() {
		return false;
	}

	/**
	 * A test case with status 7 counts as not run.
	 */
	public boolean isRun() {
		return getStatus() != 7;
	}

	/**
	 * copies request, request.log, response, response.log, system.info into
	 * reference data history folder.
	 * 
	 * @param referenceFolder
	 *            folder for reference data history.
	 * @throws IOException
	 */
	public void copyReferenceData(String referenceFolder) throws IOException {
		File from;
		File traceFolder = getTraceFolder();
		// Target is <project>/regressiontest/reference/<referenceFolder>/<template full
		// name>/<test name>; e.g. folder r1, template a.b and test t give .../reference/r1/a.b/t.
		// Each of the five trace files is copied there under its own name, and only if it exists
		// in the trace folder.
		File projectHome = new File(E2EBuilderProject.getProjectFolderName());
		File referenceHome = new File(projectHome, "regressiontest/reference");
		File to = new File(referenceHome, referenceFolder + '/'
				+ getTemplate().getFullQualifiedName() + '/' + getTestName());

		from = new File(traceFolder, "request");
		if (from.exists()) {
			FileUtilities.copyFile(from, new File(to, from.getName()));
		}

		from = new File(traceFolder, "request.log");
		if (from.exists()) {
			FileUtilities.copyFile(from, new File(to, from.getName()));
		}

		from = new File(traceFolder, "response");
		if (from.exists()) {
			FileUtilities.copyFile(from, new File(to, from.getName()));
		}

		from = new File(traceFolder, "response.log");
		if (from.exists()) {
			FileUtilities.copyFile(from, new File(to, from.getName()));
		}

		from = new File(traceFolder, "system.info");
		if (from.exists()) {
			FileUtilities.copyFile(from, new File(to, from.getName()));
		}
	}

	public void saveProperties(File workDir) throws IOException {
		// Reuses the file name of the current properties file, placed inside workDir.
		saveProperties(workDir, getProperties().getPropertiesFile().getName());
	}

	public void saveProperties(File workDir, String filename) throws IOException {
		// Refreshes getProperties() from the current state before they are copied, so the written
		// file holds the latest values.
		fillProperties();

		File propertiesFile = new File(workDir, filename);
		Properties properties = new Properties(propertiesFile);
		properties.putAll(getProperties());
		properties.write(false);
	}

	@Override
	public int getType() {
		// A selectable case gets 1000 plus the status, or 1000 plus 150 when its name conflicts.
		// So status 3 gives 1003, and a conflicting name gives 1150 whatever the status. An
		// unselectable case gets 1001.
		return 	isSelectable()? 
				TESTCASE_SELECTABLE + (hasNameConflict() ? nameConflictOffset : status) :
				TESTCASE_NOT_SELECTABLE;
	}

	@Override
	public boolean isSelectable() {
		// The reverse of the folders: a leaf is selectable only outside suite selection mode, and
		// only once it has run.
		return 	!testSuiteSelectionMode &&
				isRun();
	}

	@Override
	public void setTestSuitSelectionMode(boolean enable) {
		testSuiteSelectionMode = enable;
	}
	
	@Override
	public List<TreePath> getSelectablePaths() {
		List<TreePath> result = new ArrayList<TreePath>();
		
		if(isSelectable()) {
			result.add(new TreePath(this));
		}
		
		return result;
	}
	
	@Override
	public void setExistingNames(Collection<String> existingNames) {
		this.existingNames = existingNames;
		
		checkName(getTestName());
	}
	
	@Override
	public void setExistingPaths(Collection<String> existingPaths, String path) {
		existingNames = existingPaths;
		
		// The parents' prefix already ends with '/', so the checked string looks like
		// root/wsdl/container/name.
		checkName(path + getTestName());
	}
	
	@Override
	public void checkNames(String path) {
		checkName(path + getTestName());
	}
	
	private void checkName(String name) {
		if(existingNames.contains(name)) {
			nameConflictOffset = 50 * 3;
		} else {
			nameConflictOffset = 0;
		}
	}
	
	public boolean hasNameConflict(String name) {
		// Looks the name up without changing nameConflictOffset, so getType is unaffected.
		return existingNames.contains(name);
	}
	
	@Override
	public boolean hasNameConflict() {
		return nameConflictOffset != 0;
	}
	
	@Override
	public Collection<TraceTestcase> findNameConflicts() {
		Collection<TraceTestcase> result = new ArrayList<TraceTestcase>();
		
		if(hasNameConflict()) {
			result.add(this);
		}
		
		return result;
	}
}
