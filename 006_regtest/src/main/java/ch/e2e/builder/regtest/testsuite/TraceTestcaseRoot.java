/*
 * Builds the top of the test import tree for one project. Setting the project home points the home
 * at its testcase subfolder, clears, loads one WSDLFolder for each listed id whose folder holds
 * test cases, and then pushes the stored suite selection mode into them. The root itself is never
 * selectable and never has a name conflict. It only forwards selection mode, name lists and path
 * prefixes to its children, and it puts itself in front of every selectable path they return.
 */
package ch.e2e.builder.regtest.testsuite;

import ch.e2e.builder.base.io.UniqueIdService;
import ch.e2e.builder.base.io.WrongIDFileVersionException;
import ch.e2e.builder.base.project.E2EBuilderProject;
import ch.e2e.builder.regtest.model.TestImportTreeNode;
import ch.e2e.builder.trace.testcase.AbstractSynchronousTestcaseRoot;
import ch.e2e.builder.trace.testcase.AbstractWSDLFolder;
import ch.e2e.builder.trace.testcase.TestcaseObject;

import java.io.File;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Set;

import javax.swing.tree.TreePath;

/**
 * Root node of the trace test cases of a project.
 */
public class TraceTestcaseRoot extends AbstractSynchronousTestcaseRoot implements TestImportTreeNode,
		ImportTestcaseContainer {
	/**
	 * The test case root is selectable.
	 */
	public static final int TESTCASE_ROOT_SELECTABLE = 5000;
	/**
	 * The test case root is not selectable.
	 */
	public static final int TESTCASE_ROOT_NOT_SELECTABLE = 5001;

	private File projectHome;
	/**
	 * Stored here so it can be applied again to the children after setProjectHome reloads them.
	 */
	private boolean testSuiteSelectionMode = false;

	public TraceTestcaseRoot(File projectHome) {
		super(projectHome.getName());

		setProjectHome(projectHome);
	}

	/**
	 * Returns the project home for this diagram.
	 */
	public File getProjectHome() {
		return projectHome;
	}

	public void setProjectHome(File projectHome) {
		this.projectHome = projectHome;
		// The home must be set before readWSDLFolders, which looks for the id file under it.
		setHome(new File(projectHome, "testcase"));

		clear();
		readWSDLFolders();
		// Applied last, since setTestSuiteSelectionMode reaches only the children that have
		// already been loaded.
		setTestSuiteSelectionMode();
	}

	public void projectChanged(E2EBuilderProject project) {
		// The project argument is not read. Folders are reloaded from the current home, and the
		// selection mode is not applied again here.
		clear();
		readWSDLFolders();
	}

	public AbstractWSDLFolder getWSDLFolder(String id, File wsdlHome, File wsdlFilename) {
		// Supplies this module's WSDLFolder type to the superclass.
		return new WSDLFolder(id, wsdlHome, wsdlFilename);
	}
	
	public ArrayList<String> getAllExistingWsdlFolder() {
		return null;
	}
	
	private void readWSDLFolders() {		
		// The id file maps short ids to folder names under the home. E.g. short id a with id x
		// gives the folder <home>/x, which becomes a WSDLFolder named a if it contains a
		// .synchronous.id file.
		File ids = new File(getHome(), ".wsdl.folder.ids");
	
		if (ids.exists()) {
			try {
				HashMap<String, String> wsdlIds = UniqueIdService.loadUniqueIds(ids);
				
				Set<String> nicknames = wsdlIds.keySet();
				
				for (String shortId : nicknames) {
					String id = wsdlIds.get(shortId);
					File wsdlFolder = new File(getHome(), id);
					File idFile = new File(wsdlFolder, ".synchronous.id");
					
					if (idFile.exists()) {
						WSDLFolder newFolder = new WSDLFolder(shortId, wsdlFolder, idFile);

						// A folder without children is reported on standard output and left out of
						// the tree.
						if(newFolder.getChildCount() != 0) {
							add(newFolder);
						} else {
							System.out.println("The WSDL folder " + shortId + " is empty.");
						}
					}
				}
			} catch (WrongIDFileVersionException e) {
				// A wrong id file version is printed, and reading stops at that point.
				e.printStackTrace();
			}
		} else {
			// Without an id file nothing is loaded; the superclass method is called with that
			// file's path.
			createWSDLFolderIds(ids);
		}
	}

	@Override
	public boolean isSelectable() {
		// The root is never offered as a choice; only nodes below it can be.
		return false;
	}

	@Override
	public void setTestSuitSelectionMode(boolean enable) {
		testSuiteSelectionMode = enable;
		setTestSuiteSelectionMode();
	}

	@Override
	public Collection<TreePath> getSelectablePaths() {
		List<TreePath> result = new ArrayList<TreePath>();

		// Build TreePaths from the sub paths
		List<TreePath> selectablePaths = new ArrayList<TreePath>();

		for (TestcaseObject testcaseObject : getChildren().values()) {
			selectablePaths.addAll(((TestImportTreeNode) testcaseObject).getSelectablePaths());
		}

		// Unlike the folders, the root always puts itself in front, e.g. [wsdl, container] becomes
		// [root, wsdl, container].
		for (TreePath path : selectablePaths) {
			// Add parent
			Object[] pathElements = new Object[path.getPath().length + 1];
			pathElements[0] = this;
			System.arraycopy(path.getPath(), 0, pathElements, 1, path.getPath().length);
			result.add(new TreePath(pathElements));
		}

		return result;
	}

	@Override
	public void setExistingNames(Collection<String> existingNames) {
		for (TestcaseObject testcaseObject : getChildren().values()) {
			((TestImportTreeNode) testcaseObject).setExistingNames(existingNames);
		}
	}

	@Override
	public void setExistingPaths(Collection<String> existingPaths, String path) {
		// Starts the path prefix with the root name, e.g. root/.
		path += getName() + '/';

		for (TestcaseObject testcaseObject : getChildren().values()) {
			((TestImportTreeNode) testcaseObject).setExistingPaths(existingPaths, path);
		}
	}

	@Override
	public boolean hasNameConflict() {
		return false;
	}

	@Override
	public void checkNames(String path) {
		path += getName() + '/';

		for (TestcaseObject testcaseObject : getChildren().values()) {
			((TestImportTreeNode) testcaseObject).checkNames(path);
		}
	}

	@Override
	public Collection<TraceTestcase> findNameConflicts() {
		Collection<TraceTestcase> result = new ArrayList<TraceTestcase>();

		for (TestcaseObject testcase : getChildren().values()) {
			result.addAll(((TestImportTreeNode) testcase).findNameConflicts());
		}

		return result;
	}

	@Override
	public Collection<TestcaseObject> getChildCollection() {
		return getChildren().values();
	}

	private void setTestSuiteSelectionMode() {
		// Pushes the stored mode only to the children present at the time of the call.
		for (TestcaseObject testcaseObject : getChildren().values()) {
			if (testcaseObject instanceof TestImportTreeNode) {
				((TestImportTreeNode) testcaseObject).setTestSuitSelectionMode(testSuiteSelectionMode);
			}
		}
	}
}
