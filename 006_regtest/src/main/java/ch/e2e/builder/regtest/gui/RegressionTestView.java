package ch.e2e.builder.regtest.gui;

import ch.e2e.ant.gui.junit.TestView;
import ch.e2e.builder.base.module.E2EBuilderModule;
import ch.e2e.builder.regtest.event.RefreshDiffPaneEvent;
import ch.e2e.builder.regtest.event.UpdateLogViewEvent;
import ch.e2e.builder.regtest.model.TestSuiteEditTreeModel;
import ch.e2e.builder.regtest.testsuite.Testcase;
import ch.e2e.event.EventController;
import ch.e2e.swing.Tree;
import ch.e2e.test.TestLogfile;
import ch.e2e.test.TestSelectedEvent;
import ch.e2e.test.Testable;

import java.awt.BorderLayout;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JTabbedPane;
import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;
import javax.swing.tree.TreePath;

/**
 * Main view of the module: the suite tree and the libraries tree on the left; the hierarchy of the
 * selected tests, the JUnit view, the log view and the diff pane on the right. Selecting nodes
 * shows the selected tests, the log file and the differences of a test case.
 */
public class RegressionTestView extends JPanel implements TreeSelectionListener {

    private TestSuiteEditTreeModel suiteModel;
    private TestSuiteEditTreeModel librariesModel;
    private Tree suiteTree;
    private Tree librariesTree;
    private HierarchyView hierarchyView;
    private DiffPane diffPane;

    public RegressionTestView(E2EBuilderModule module, TestSuiteEditTreeModel suiteModel, TestSuiteEditTreeModel librariesModel) {
        super(new BorderLayout());
        this.suiteModel = suiteModel;
        this.librariesModel = librariesModel;
        suiteTree = createTree(suiteModel);
        librariesTree = createTree(librariesModel);
        JTabbedPane trees = new JTabbedPane();
        trees.addTab(module.getTranslation("view.tab.testsuites"), new JScrollPane(suiteTree));
        trees.addTab(module.getTranslation("view.tab.libraries"), new JScrollPane(librariesTree));

        hierarchyView = new HierarchyView(module, this);
        diffPane = new DiffPane(module);
        JTabbedPane views = new JTabbedPane();
        views.addTab(module.getTranslation("view.tab.hierarchy"), hierarchyView);
        views.addTab(module.getTranslation("view.tab.junit"), new TestView());
        views.addTab(module.getTranslation("view.tab.log"), new LogView());
        views.addTab(module.getTranslation("view.tab.diff"), diffPane);

        JSplitPane split = new JSplitPane(JSplitPane.HORIZONTAL_SPLIT, trees, views);
        split.setResizeWeight(0.4);
        add(split, BorderLayout.CENTER);
    }

    public Tree getSuiteTree() {
        return suiteTree;
    }

    public Tree getLibrariesTree() {
        return librariesTree;
    }

    public HierarchyView getHierarchyView() {
        return hierarchyView;
    }

    public DiffPane getDiffPane() {
        return diffPane;
    }

    /**
     * Reloads both trees and keeps the expanded nodes expanded.
     */
    public void refresh() {
        List<TreePath> suiteRows = suiteTree.getExpandedRows();
        List<TreePath> libraryRows = librariesTree.getExpandedRows();
        suiteModel.reload();
        librariesModel.reload();
        suiteTree.expandRows(suiteRows);
        librariesTree.expandRows(libraryRows);
    }

    /**
     * Selected tests go to the hierarchy and JUnit views (only from the editing trees), a log file
     * or the log file of a test case to the log view, a test case to the diff pane.
     */
    public void valueChanged(TreeSelectionEvent event) {
        TreePath[] paths = ((Tree) event.getSource()).getSelectionPaths();
        if (paths != null && paths.length > 0) {
            List<Testable> tests = new ArrayList<Testable>();
            for (TreePath path : paths) {
                if (path.getLastPathComponent() instanceof Testable) {
                    tests.add((Testable) path.getLastPathComponent());
                }
            }
            if (!tests.isEmpty() && event.getSource() != hierarchyView.getViewport().getView()) {
                EventController.fire(new TestSelectedEvent(this, tests, Arrays.asList(paths)));
            }
            Object node = paths[0].getLastPathComponent();
            if (node instanceof TestLogfile) {
                EventController.fire(new UpdateLogViewEvent(this, (TestLogfile) node));
            } else if (node instanceof Testcase) {
                if (((Testcase) node).getLogfile() != null) {
                    EventController.fire(new UpdateLogViewEvent(this, ((Testcase) node).getLogfile()));
                }
                EventController.fire(new RefreshDiffPaneEvent(node));
            }
        }
    }

    private Tree createTree(TestSuiteEditTreeModel model) {
        Tree tree = new Tree(model, new TestSuiteTreeCellRenderer(model));
        tree.setShowsRootHandles(true);
        tree.setToolTipsEnabled(true);
        tree.addTreeSelectionListener(this);
        return tree;
    }
}
