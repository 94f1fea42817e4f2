package ch.e2e.builder.regtest.model;

import ch.e2e.builder.regtest.testsuite.TraceTestcase;

import java.util.Collection;

import javax.swing.tree.TreePath;

/**
 * Node of the import tree of trace test cases. It tells which nodes may be chosen (test cases, or
 * whole folders in suite selection mode) and which test cases have names that exist already in the
 * target suite.
 */
public interface TestImportTreeNode {

    public boolean isSelectable();

    public void setTestSuitSelectionMode(boolean enable);

    public Collection<TreePath> getSelectablePaths();

    public void setExistingNames(Collection<String> existingNames);

    public void setExistingPaths(Collection<String> existingPaths, String rootPath);

    public boolean hasNameConflict();

    public void checkNames(String rootPath);

    public Collection<TraceTestcase> findNameConflicts();
}
