/*
 * Tree node for one operation in a test import tree, holding synchronous test cases created from
 * the folder's template and home folder. A selection mode flag switches between treating the whole
 * folder as the selectable unit and collecting selectable paths from its children, and it is
 * passed down to every child that is an import tree node. Name and path checks are forwarded to
 * the children with the folder name appended to the root path. A name conflict of the folder
 * itself is stored as an offset that shifts the value returned by getType.
 */
package ch.e2e.builder.regtest.testsuite;

import ch.e2e.builder.regtest.model.TestImportTreeNode;
import ch.e2e.builder.trace.testcase.AbstractSynchronousTestcase;
import ch.e2e.builder.trace.testcase.AbstractTestcaseFolder;
import ch.e2e.builder.trace.testcase.SynchronousTestcaseTemplate;
import ch.e2e.builder.trace.testcase.TestcaseObject;

import java.io.File;
import java.util.ArrayList;
import java.util.Collection;

import javax.swing.tree.TreePath;

public class OperationFolder extends AbstractTestcaseFolder implements
        TestImportTreeNode, ImportTestcaseContainer {
    
    public static final int OPERATION_SELECTABLE = 4000;
    public static final int OPERATION_NOT_SELECTABLE = 4001;
    
    private boolean testSuiteSelectionMode;
    private int nameConflictOffset;
    /**
     * Created lazily by getChildCollection; createNewTestcase adds to this list.
     */
    private Collection<TestcaseObject> testcases;

    public OperationFolder(SynchronousTestcaseTemplate template, File home) {
        super(template, home);
    }
    
    /**
     * The new test case shares the folder's template and home folder and is appended to the child
     * collection before being returned.
     */
    public AbstractSynchronousTestcase createNewTestcase(String testcaseName) {
        TraceTestcase testcase = new TraceTestcase(testcaseName, getTemplate(), getHome());
        getChildCollection().add(testcase);
        return testcase;
    }

    @Override
    public Collection<TestcaseObject> getChildCollection() {
        if (testcases == null) {
            testcases = new ArrayList<>();
        }
        return testcases;
    }

    public int getType() {
        // Selectable folders return 4000, or 4150 when setExistingNames found a conflict; folders
        // that cannot be selected return 4001 whatever the offset.
        return isSelectable() ? OPERATION_SELECTABLE+nameConflictOffset : OPERATION_NOT_SELECTABLE;
    }

    @Override
    public boolean isSelectable() {
        // A folder can be picked only in test suite selection mode and only when it has executed
        // test cases.
        return testSuiteSelectionMode && hasExecutedTestcases();
    }

    @Override
    public void setTestSuitSelectionMode(boolean testSuiteSelectionMode) {
        this.testSuiteSelectionMode = testSuiteSelectionMode;

        for (TestcaseObject testcaseObject : getChildren().values()) {
            if (testcaseObject instanceof TestImportTreeNode) {
                ((TestImportTreeNode) testcaseObject).setTestSuitSelectionMode(testSuiteSelectionMode);
            }
        }
    }

    @Override
    public ArrayList<TreePath> getSelectablePaths() {
        ArrayList<TreePath> result = new ArrayList<>();
        if (testSuiteSelectionMode) {
            if (hasExecutedTestcases()) {
                TreePath path = new TreePath(this);
                result.add(path);
            }
        } else {
            ArrayList<TreePath> selectablePaths = new ArrayList<>();
            for (TestcaseObject testcaseObject : getChildren().values()) {
                selectablePaths.addAll(((TestImportTreeNode) testcaseObject).getSelectablePaths());
            }

            for (TreePath path : selectablePaths) {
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
        // The offset of 150 is only set for a selectable folder whose name is already taken; it is
        // reset to 0 otherwise, which also clears hasNameConflict.
        if (isSelectable() && existingNames.contains(getName())) {
            nameConflictOffset = 150;
        } else {
            nameConflictOffset = 0;
        }

        for (TestcaseObject testcaseObject : getChildren().values()) {
            ((TestImportTreeNode) testcaseObject).setExistingNames(existingNames);
        }
    }

    @Override
    public void setExistingPaths(Collection<String> existingPaths, String rootPath) {
        // Children receive the path extended by this folder, e.g. rootPath "suite/" and name "op"
        // give "suite/op/".
        rootPath = rootPath + getName() + '/';
        for (TestcaseObject testcaseObject : getChildren().values()) {
            ((TestImportTreeNode) testcaseObject).setExistingPaths(existingPaths, rootPath);
        }
    }

    @Override
    public boolean hasNameConflict() {
        return nameConflictOffset != 0;
    }

    @Override
    public void checkNames(String rootPath) {
        rootPath = rootPath + getName() + '/';
        for (TestcaseObject testcaseObject : getChildren().values()) {
            ((TestImportTreeNode) testcaseObject).checkNames(rootPath);
        }
    }

    @Override
    public Collection<TraceTestcase> findNameConflicts() {
        Collection<TraceTestcase> result = new ArrayList<>();
        for (TestcaseObject testcase : getChildren().values()) {
            result.addAll(((TestImportTreeNode) testcase).findNameConflicts());
        }
        return result;
    }
}
