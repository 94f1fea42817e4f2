/*
 * Shows the tests of a TestUnit as a tree in a scroll pane, backed by a JUnitTestTreeModel that
 * starts with an empty TestUnit. Callers replace the shown unit with setTestUnit, read a single
 * selected node with getSelectedValue and reset recorded results with clear. The cell renderer is
 * supplied from outside.
 */
package ch.e2e.ant.gui.junit;

import ch.e2e.swing.Tree;
import ch.e2e.test.junit.TestUnit;

import java.awt.BorderLayout;
import java.awt.Dimension;

import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.SwingUtilities;
import javax.swing.ToolTipManager;
import javax.swing.tree.TreeCellRenderer;
import javax.swing.tree.TreeModel;
import javax.swing.tree.TreePath;

/**
 * Displays a TestUnit in a tree view.
 * 
 */
public class JUnitTestSuitePanel
    extends JPanel
{
    private Tree tree;

    /**
     * Constructor for the JUnitTestSuitePanel
     */
    public JUnitTestSuitePanel() {
        super(new BorderLayout());
        setPreferredSize(new Dimension(300, 100));
        tree = new Tree(new JUnitTestTreeModel(new TestUnit()));

        tree.setRowHeight(20);
        // Hiding the root makes the TestUnit's children the top rows, and root handles keep those
        // rows expandable.
        tree.setRootVisible(false);
        tree.setShowsRootHandles(true);
        // Tooltips set by the cell renderer appear only because the tree is registered here.
        ToolTipManager.sharedInstance().registerComponent(tree);
        tree.putClientProperty("JTree.lineStyle", "Angled");

        JScrollPane fScrollTree = new JScrollPane(tree);
        add(fScrollTree, BorderLayout.CENTER);
    }

    public Object getSelectedValue() {
        Object value = null;
        TreePath[] paths = tree.getSelectionPaths();

        // Returns null when no row or more than one row is selected.
        if (paths != null && paths.length == 1) {
            value = paths[0].getLastPathComponent();
        }

        return value;
    }

    public Tree getTree() {
        return tree;
    }

    public void setTestUnit(TestUnit testUnit) {
        ((JUnitTestTreeModel) tree.getModel()).setRoot(testUnit);
        SwingUtilities.updateComponentTreeUI(tree);
    }

    public void setCellRenderer(TreeCellRenderer cellRenderer) {
        tree.setCellRenderer(cellRenderer);
    }

    public void clear() {
        TreeModel model = tree.getModel();
        // Resets only the results held by the current root; the tree's nodes stay in place.
        if (model != null && model instanceof JUnitTestTreeModel) {
            ((JUnitTestTreeModel) model).getRoot().resetResults();
        }
    }
}
