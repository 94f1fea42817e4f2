package ch.e2e.builder.regtest.gui;

import ch.e2e.builder.base.application.E2EBuilder;
import ch.e2e.builder.base.gui.E2EBuilderInputDialog;
import ch.e2e.builder.base.module.E2EBuilderModule;
import ch.e2e.builder.regtest.model.TestImportTreeNode;
import ch.e2e.builder.regtest.testsuite.ImportTestcaseContainer;
import ch.e2e.builder.regtest.testsuite.TraceTestcase;
import ch.e2e.builder.regtest.testsuite.TraceTestcaseRoot;
import ch.e2e.builder.regtest.testsuite.TreeTestSuite;
import ch.e2e.swing.ModalDialog;
import ch.e2e.swing.Tree;
import ch.e2e.swing.model.AbstractTreeModel;
import ch.e2e.test.Testable;

import java.awt.BorderLayout;
import java.io.File;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JCheckBox;
import javax.swing.JScrollPane;
import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;
import javax.swing.tree.TreePath;

/**
 * Imports test cases of the trace viewer into a suite: single executed test cases, or in suite
 * selection mode whole folders as new suites. Test cases whose names exist already in the suite
 * are marked and get a new name before the import.
 */
public class ImportTestcaseDialog extends ModalDialog {

    private E2EBuilderModule module;
    private Tree tree;
    private ImportTreeModel model;
    private JCheckBox overrideBox;

    public ImportTestcaseDialog(E2EBuilderModule module) {
        super(E2EBuilder.getInstance().getApplicationFrame(), module.getTranslation("import.dialog.title"),
                module.getTranslation("import.dialog.internaltitle"), module.getTranslation("import.dialog.subtitle"), null,
                OK_BUTTON | CANCEL_BUTTON);
        this.module = module;
        model = new ImportTreeModel();
        tree = new Tree(model, new TestSuiteTreeCellRenderer(model));
        tree.setShowsRootHandles(true);
        // only selectable nodes stay selected
        tree.addTreeSelectionListener(new TreeSelectionListener() {
            public void valueChanged(TreeSelectionEvent e) {
                for (TreePath path : e.getPaths()) {
                    if (e.isAddedPath(path) && !(path.getLastPathComponent() instanceof TestImportTreeNode
                            && ((TestImportTreeNode) path.getLastPathComponent()).isSelectable())) {
                        tree.removeSelectionPath(path);
                    }
                }
            }
        });
        overrideBox = module.createCheckBox("import.dialog.override.reference");
        overrideBox.setSelected(true);
        setLayout(new BorderLayout(0, 5));
        add(new JScrollPane(tree), BorderLayout.CENTER);
        add(overrideBox, BorderLayout.SOUTH);
    }

    /**
     * Shows the trace test cases of the project and imports the chosen ones at the index.
     *
     * @param testSuiteMode true imports folders as new suites
     * @return the number of imported test cases or suites
     */
    public int importTestcases(TreeTestSuite parent, int index, boolean testSuiteMode) throws Exception {
        TraceTestcaseRoot root = new TraceTestcaseRoot(new File(System.getProperty("ch.e2e.builder.base.home")));
        root.setTestSuitSelectionMode(testSuiteMode);
        List<String> names = new ArrayList<String>();
        for (Testable test : parent.getTestcases()) {
            names.add(test.getName());
        }
        root.setExistingNames(names);
        model.setRoot(root);
        int result = 0;
        if (showDialog() == OK && tree.getSelectionPaths() != null) {
            for (TreePath path : tree.getSelectionPaths()) {
                Object node = path.getLastPathComponent();
                if (testSuiteMode && node instanceof ImportTestcaseContainer) {
                    parent.importTestSuite((ImportTestcaseContainer) node, index + result++, overrideBox.isSelected());
                } else if (node instanceof TraceTestcase && resolveNameConflict((TraceTestcase) node)) {
                    parent.importTestcase((TraceTestcase) node, index + result++, overrideBox.isSelected());
                    names.add(((TraceTestcase) node).getTestName());
                    root.setExistingNames(names);
                }
            }
        }
        return result;
    }

    /**
     * Asks a new name while the test case's name exists in the suite.
     *
     * @return false when the question was cancelled
     */
    private boolean resolveNameConflict(TraceTestcase testcase) {
        while (testcase.hasNameConflict()) {
            String name = E2EBuilderInputDialog.getInput(module.getTranslation("import.dialog.name.conflict"),
                    testcase.getTestName(), module.getTranslation("import.dialog.title"), null, null, null, false, null, null,
                    null, null, -1);
            if (name == null) {
                return false;
            }
            testcase.setTestName(name);
        }
        return true;
    }

    /**
     * The tree of trace test cases; the bundle names texts and icons of the node codes.
     */
    private static class ImportTreeModel extends AbstractTreeModel {
        private Object root;

        ImportTreeModel() {
            super("ch.e2e.builder.regtest.properties.import");
        }

        void setRoot(Object root) {
            this.root = root;
            fireTreeStructureChanged(new TreePath(root));
        }

        @Override
        public Object getRoot() {
            return root;
        }

        @Override
        public String getTypeString(int type) {
            return "import." + type;
        }
    }
}
