/*
 * A tree model for the editing trees that can swap its root for a libraries root and chooses a
 * context menu from the kind of the single selected node. The super constructor calls
 * createPopupMenus, which builds the four menus. setLibrariesRoot swaps the shown root, and reload
 * tells listeners that the whole structure changed.
 */
package ch.e2e.builder.regtest.model;

import ch.e2e.builder.base.module.E2EBuilderModule;
import ch.e2e.builder.regtest.testsuite.LibrariesRoot;
import ch.e2e.builder.regtest.testsuite.TestSuiteOptions;
import ch.e2e.builder.regtest.testsuite.TestSuiteRoot;
import ch.e2e.builder.regtest.testsuite.Testcase;
import ch.e2e.builder.regtest.testsuite.TreeTestSuite;
import ch.e2e.test.OptionContainer;

import javax.swing.JPopupMenu;
import javax.swing.tree.TreePath;

/**
 * Model of the editing trees: the suite tree, or the libraries tree when a libraries root is set.
 * The context menu is chosen by the kind of the selected node.
 */
public class TestSuiteEditTreeModel extends TestSuiteTreeModel {

    /**
     * Assigned in createPopupMenus, which the super constructor calls, so no initializers here.
     */
    private TestPopupMenu testMenu;
    private TestSuitePopupMenu testSuiteMenu;
    private TestSuiteRootPopupMenu rootMenu;
    private TestSuiteOptionsPopupMenu optionsMenu;
    /**
     * When non-null, this replaces the superclass root; null shows the superclass root again.
     */
    private LibrariesRoot librariesRoot;

    public TestSuiteEditTreeModel(E2EBuilderModule module) {
        super(module);
    }

    public void setLibrariesRoot(LibrariesRoot librariesRoot) {
        this.librariesRoot = librariesRoot;
        reload();
    }

    @Override
    public Object getRoot() {
        return librariesRoot != null ? librariesRoot : super.getRoot();
    }

    @Override
    public JPopupMenu getPopupMenu(TreePath[] paths) {
        JPopupMenu result = null;
        // Menus apply to exactly one node. With no selection or several, node is null, and only
        // the last branch matches.
        Object node = paths != null && paths.length == 1 ? paths[0].getLastPathComponent() : null;
        // A root node is cast to TreeTestSuite, so it must be tested before TreeTestSuite to get
        // the root menu.
        if (node instanceof TestSuiteRoot) {
            rootMenu.setTestSuite((TreeTestSuite) node);
            result = rootMenu;
        } else if (node instanceof TreeTestSuite) {
            testSuiteMenu.setTestSuite((TreeTestSuite) node);
            result = testSuiteMenu;
        } else if (node instanceof Testcase) {
            testMenu.setTest((Testcase) node);
            result = testMenu;
        } else if (node instanceof TestSuiteOptions) {
            optionsMenu.setTestSuiteOptions((TestSuiteOptions) node);
            result = optionsMenu;
        } else if (node instanceof OptionContainer && ((OptionContainer) node).getOwner() instanceof TreeTestSuite) {
            optionsMenu.setOptionContainer((OptionContainer) node);
            result = optionsMenu;
        } else if (!(node instanceof LibrariesRoot)) {
            result = super.getPopupMenu(paths);
        }
        return result;
    }

    @Override
    public void reload() {
        fireRootChanged();
        // A missing root is replaced by an empty string, because TreePath rejects null.
        fireTreeStructureChanged(new TreePath(getRoot() == null ? "" : getRoot()));
    }

    @Override
    protected void createPopupMenus(E2EBuilderModule module) {
        super.createPopupMenus(module);
        testMenu = new TestPopupMenu(module);
        testSuiteMenu = new TestSuitePopupMenu(module);
        rootMenu = new TestSuiteRootPopupMenu(module);
        optionsMenu = new TestSuiteOptionsPopupMenu(module);
    }
}
