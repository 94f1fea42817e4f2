/*
 * A tree node for the test case templates of one WSDL file. It holds TraceTestcaseContainer
 * children and supplies OperationFolder objects to the superclass. In suite selection mode it can
 * be selected as a whole when it holds an executed test case. Otherwise it forwards selection to
 * its children and puts itself in front of their paths. Name checks and the selection mode flow
 * from the root through this folder to each child.
 */
package ch.e2e.builder.regtest.testsuite;

import ch.e2e.builder.regtest.model.TestImportTreeNode;
import ch.e2e.builder.trace.testcase.AbstractTestcaseFolder;
import ch.e2e.builder.trace.testcase.AbstractWSDLFolder;
import ch.e2e.builder.trace.testcase.SynchronousTestcaseTemplate;
import ch.e2e.builder.trace.testcase.TestcaseContainer;
import ch.e2e.builder.trace.testcase.TestcaseObject;

import java.io.File;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import javax.swing.tree.TreePath;

/**
 * Represents a Folder containing Testcase-Templates of a special WSDL file,
 * i.e. all {@link TraceTestcaseContainer} with that property will be encapsulated
 * within this folder/node in the Projektview
 */
public class WSDLFolder extends AbstractWSDLFolder implements TestImportTreeNode,
		ImportTestcaseContainer {
	/**
	 * Type codes: 2000 plus the conflict offset when selectable, 2001 otherwise.
	 */
	public static final int WSDL_SELECTABLE = 2000;
	public static final int WSDL_NOT_SELECTABLE = 2001;
	
	private boolean testSuiteSelectionMode;
	/**
	 * Either 0 or 150; only setExistingNames changes it.
	 */
	private int nameConflictOffset = 0;

	public WSDLFolder(String namespacePrefix, File wsdlFolder, File synchronousIdFile) {
		super(namespacePrefix, wsdlFolder, synchronousIdFile);
	}

	public AbstractTestcaseFolder createTestcaseFolder(SynchronousTestcaseTemplate template, File traceFolder) {
		// Supplies the OperationFolder type whenever the superclass builds a folder from a
		// template and a trace folder.
		return new OperationFolder(template, traceFolder);
	}
	
	public String getModuleName() {
		return "";
	}

	public String getMessageView() {
		return "";
	}

	public TestcaseContainer getContainer(String name, boolean create, int containerType) {
		// Returns the named child. A TraceTestcaseContainer of the given type is created and added
		// only when create is true; a missing name without create gives null.
		TraceTestcaseContainer result = (TraceTestcaseContainer) getChildren().get(name);

		if (create && (result == null)) {
			result = new TraceTestcaseContainer(name, containerType);
			add(result);
		}

		return result;
	}
	 
	public int getType() {
		// E.g. a selectable folder whose name already exists gives 2000 + 150 = 2150.
		return isSelectable() ? (WSDL_SELECTABLE + nameConflictOffset)
							  : (WSDL_NOT_SELECTABLE);
	}

	@Override
	public boolean isSelectable() {
		// Both conditions are needed: outside suite selection mode the folder is never selectable,
		// even when it has executed test cases.
		return 	testSuiteSelectionMode &&
				hasExecutedTestcases();
	}

	@Override
	public void setTestSuitSelectionMode(boolean enable) {
		testSuiteSelectionMode = enable;
		
		// Children receive the same mode, so the leaves below become unselectable while folders
		// can be chosen.
		for(TestcaseObject testcaseObject : getChildren().values()) {
			if(testcaseObject instanceof TestImportTreeNode) {
				((TestImportTreeNode)testcaseObject).setTestSuitSelectionMode(enable);
			}
		}
	}
	
	@Override
	public List<TreePath> getSelectablePaths() {
		List<TreePath> result = new ArrayList<TreePath>();
	
		// If this container is selectable, return this as
		// only path
		if(testSuiteSelectionMode) {
			if(hasExecutedTestcases()) {
				TreePath path = new TreePath(this);
				result.add(path);
			}
		} else {
			// Build TreePaths from the sub paths
			List<TreePath> selectablePaths = new ArrayList<TreePath>();
			
			for(TestcaseObject testcaseObject : getChildren().values()) {
				selectablePaths.addAll(((TestImportTreeNode)testcaseObject).getSelectablePaths());
			}
			
			// Each child path gets this folder put in front, so [container, testcase] becomes
			// [this, container, testcase].
			for(TreePath path : selectablePaths) {
				// Add parent
				Object[]	pathElements = new Object[path.getPath().length + 1];
							pathElements[0] = this;
				System.arraycopy(path.getPath(), 0, pathElements, 1, path.getPath().length);
				
				result.add(new TreePath(pathElements));
			}
		}
		
		return result;
	}
	
	@Override
	public void setExistingNames(Collection<String> existingNames) {
		// Only a selectable folder can have a conflict, and only its bare name is compared.
		if(	isSelectable() &&
			existingNames.contains(getName())) {
			nameConflictOffset = 50 * 3;
		} else {
			nameConflictOffset = 0;
		}
		
		for(TestcaseObject testcaseObject : getChildren().values()) {
			((TestImportTreeNode)testcaseObject).setExistingNames(existingNames);
		}
	}
	
	@Override
	public void setExistingPaths(Collection<String> existingPaths, String path) {
		// Extends the parent's prefix, e.g. root/ becomes root/wsdl/, before passing it to the
		// children.
		path += getName() + '/';
		
		for(TestcaseObject testcaseObject : getChildren().values()) {
			((TestImportTreeNode)testcaseObject).setExistingPaths(existingPaths, path);
		}
	}
	
	@Override
	public boolean hasNameConflict() {
		return nameConflictOffset != 0;
	}
	
	@Override
	public void checkNames(String path) {
		path += getName() + '/';
		
		for(TestcaseObject testcaseObject : getChildren().values()) {
			((TestImportTreeNode)testcaseObject).checkNames(path);
		}
	}
	
	@Override
	public Collection<TraceTestcase> findNameConflicts() {
		Collection<TraceTestcase> result = new ArrayList<TraceTestcase>();
		
		for(TestcaseObject testcase : getChildren().values()) {
			// Collects the conflicting test cases of all children; this folder's own offset adds
			// nothing to the result.
			result.addAll(((TestImportTreeNode)testcase).findNameConflicts());
		}
		
		return result;
	}
	
	@Override
	public Collection<TestcaseObject> getChildCollection() {
		return getChildren().values();
	}
}
