package ch.e2e.builder.regtest.gui;

import ch.e2e.builder.base.application.E2EBuilder;
import ch.e2e.builder.base.module.E2EBuilderModule;
import ch.e2e.builder.regtest.testsuite.TestableSettings;
import ch.e2e.builder.regtest.testsuite.TreeTestSuite;
import ch.e2e.builder.regtest.tools.TestClassFactory;
import ch.e2e.swing.ModalDialog;
import ch.e2e.test.TestType;

import java.awt.BorderLayout;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.TreeSet;

import javax.swing.JCheckBox;
import javax.swing.JList;
import javax.swing.JScrollPane;
import javax.swing.ListSelectionModel;
import javax.swing.border.EmptyBorder;

/**
 * Asks for the test action (test type) of a new test case, and, when the suite lies in another
 * suite, whether the test case goes behind the suite into that parent suite.
 */
public class SelectTestActionDialog extends ModalDialog {

    private JList<TestType> testActions;
    private JCheckBox parentSuiteBox;

    public SelectTestActionDialog(E2EBuilderModule module) {
        super(E2EBuilder.getInstance().getApplicationFrame(), module.getTranslation("select.test.action.dialog.title"),
                module.getTranslation("select.test.action.dialog.internaltitle"),
                module.getTranslation("select.test.action.dialog.subtitle"), null, OK_BUTTON | CANCEL_BUTTON);
        testActions = new JList<TestType>();
        testActions.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        // a double click chooses the action
        testActions.addMouseListener(new MouseAdapter() {
            @Override
            public void mouseClicked(MouseEvent e) {
                if (e.getClickCount() == 2 && testActions.getSelectedValue() != null) {
                    okDialog();
                }
            }
        });
        parentSuiteBox = module.createCheckBox("select.test.action.dialog.parent.suite");
        setLayout(new BorderLayout(0, 5));
        JScrollPane scrollPane = new JScrollPane(testActions);
        scrollPane.setBorder(new EmptyBorder(0, 0, 0, 0));
        add(scrollPane, BorderLayout.CENTER);
        add(parentSuiteBox, BorderLayout.SOUTH);
    }

    /**
     * @param parent the suite the test case is created in
     * @param offerParentSuite true offers to create it behind parent in parent's own suite
     * @return the chosen action and place, or null when cancelled or nothing was chosen
     */
    public TestActionSettings selectTestAction(TreeTestSuite parent, boolean offerParentSuite) {
        TestActionSettings result = null;
        testActions.setListData(new TreeSet<TestType>(TestClassFactory.getInstance().getTestActions().values()).toArray(new TestType[0]));
        testActions.setSelectedIndex(0);
        parentSuiteBox.setSelected(false);
        parentSuiteBox.setVisible(offerParentSuite);
        if (showDialog() == OK && testActions.getSelectedValue() != null) {
            if (offerParentSuite && parentSuiteBox.isSelected()) {
                TreeTestSuite parentSuite = (TreeTestSuite) parent.getParent();
                result = new TestActionSettings(parentSuite, parentSuite.getTestcases().indexOf(parent) + 1,
                        testActions.getSelectedValue());
            } else {
                result = new TestActionSettings(parent, 0, testActions.getSelectedValue());
            }
        }
        return result;
    }

    /**
     * The chosen test action with the suite and the position of the new test case.
     */
    public static class TestActionSettings extends TestableSettings {
        private TestType testType;

        public TestActionSettings(TreeTestSuite parent, int index, TestType testType) {
            super(parent, index);
            this.testType = testType;
        }

        public TestType getTestType() {
            return testType;
        }
    }
}
