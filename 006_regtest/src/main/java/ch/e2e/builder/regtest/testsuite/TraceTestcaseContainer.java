/*
 * A folder node of the test import tree that groups trace test cases or further containers. It
 * passes selection mode, name lists and path prefixes down to each child. Its type code is the
 * base container type shifted by a selectable or non-selectable offset. In suite selection mode it
 * offers itself as a single selectable path; otherwise it puts itself in front of its children's
 * paths. The recursive methods cast every child to TestImportTreeNode.
 */
package ch.e2e.builder.regtest.testsuite;

import ch.e2e.builder.regtest.model.TestImportTreeNode;
import ch.e2e.builder.trace.testcase.TestcaseContainer;
import ch.e2e.builder.trace.testcase.TestcaseObject;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import javax.swing.tree.TreePath;

/**
 * Represents a Container containing {@link TraceTestcase}s, e.g. Operation
 * Folders with Testcase Templates <br>
 */
public class TraceTestcaseContainer extends TestcaseContainer implements TestImportTreeNode,
		ImportTestcaseContainer {
	/**
	 * These offsets are added to the superclass type; the non-selectable offset works out to 3500.
	 */
	public static final int OFFSET_SELECTABLE = 3000;
	public static final int OFFSET_NOT_SELECTABLE = OFFSET_SELECTABLE + 500;

	private boolean testSuiteSelectionMode;
	private int nameConflictOffset;

	/**
	 * Constructor
	 * 
	 * @param name
	 *            arbitrary name
	 * @param type
	 *            type of the container.
	 */
	public TraceTestcaseContainer(String name, int type) {
		super(name, type);
	}

	@Override
	public int getType() {
		// E.g. base type 2 gives 3002, 3152 with a name conflict, and 3502 when not selectable.
		return super.getType() + (isSelectable() ? OFFSET_SELECTABLE + nameConflictOffset : OFFSET_NOT_SELECTABLE);
	}

	/**
	 * A container is selectable when in test suite selection mode and when
	 * it contains at least one executed {@link TraceTestcase}
	 */
	@Override
	public boolean isSelectable() {
		return testSuiteSelectionMode && hasExecutedTestcases();
	}

	@Override
	public void setTestSuitSelectionMode(boolean enable) {
		testSuiteSelectionMode = enable;

		// Only children implementing TestImportTreeNode receive the mode, and each of them passes
		// it further down.
		for (TestcaseObject testcaseObject : getChildren().values()) {
			if (testcaseObject instanceof TestImportTreeNode) {
				((TestImportTreeNode) testcaseObject).setTestSuitSelectionMode(enable);
			}
		}
	}

	public TestcaseContainer getContainer(String name, boolean create, int containerType) {
		// Returns the existing child of that name. A new container of the given type is created
		// and added only when create is true; otherwise a missing name gives null.
		TraceTestcaseContainer result = (TraceTestcaseContainer) getChildren().get(name);

		if (create && (result == null)) {
			result = new TraceTestcaseContainer(name, containerType);
			add(result);
		}

		return result;
	}

	@Override
	public List<TreePath> getSelectablePaths() {
		List<TreePath> result = new ArrayList<TreePath>();

		// If this container is selectable, return this as
		// only path
		if (testSuiteSelectionMode) {
			// A container without an executed test case gives no path at all, so nothing below it
			// is offered either.
			if (hasExecutedTestcases()) {
				TreePath path = new TreePath(this);
				result.add(path);
			}
		} else {
			// Build TreePaths from the sub paths
			List<TreePath> selectablePaths = new ArrayList<TreePath>();

			for (TestcaseObject testcaseObject : getChildren().values()) {
				selectablePaths.addAll(((TestImportTreeNode) testcaseObject).getSelectablePaths());
			}

			// Each child path gets this container put in front, e.g. [testcase] becomes [this,
			// testcase].
			for (TreePath path : selectablePaths) {
				// Add parent
				Object[] pathElements = new Object[path.getPath().length + 1];
				pathElements[0] = this;
				System.arraycopy(path.getPath(), 0, pathElements, 1, path.getPath().length);
				result.add(new TreePath(pathElements));
			}
		}

		return result;
	}

	@Override
	public void setExistingNames(Collection<String> existingNames) {
		// Compares the bare container name, and only while selectable; the children still receive
		// the full collection.
		if (isSelectable() && existingNames.contains(getName())) {
			nameConflictOffset = 50 * 3;
		} else {
			nameConflictOffset = 0;
		}

		for (TestcaseObject testcaseObject : getChildren().values()) {
			((TestImportTreeNode) testcaseObject).setExistingNames(existingNames);
		}
	}

	@Override
	public void setExistingPaths(Collection<String> existingPaths, String path) {
		// Appends this name and '/', so the children see a prefix such as root/wsdl/container/.
		path += getName() + '/';

		for (TestcaseObject testcaseObject : getChildren().values()) {
			((TestImportTreeNode) testcaseObject).setExistingPaths(existingPaths, path);
		}
	}

	@Override
	public boolean hasNameConflict() {
		return nameConflictOffset != 0;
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
			// Gathers the conflicting TraceTestcases of the whole subtree; this container's own
			// conflict flag is not part of the result.
			result.addAll(((TestImportTreeNode) testcase).findNameConflicts());
		}

		return result;
	}

	@Override
	public Collection<TestcaseObject> getChildCollection() {
		return getChildren().values();
	}
}
