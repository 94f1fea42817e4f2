/*
 * Lists the errors of one test case as read-only text and lets the user accept the last run as the
 * new reference. setTestcase rebuilds the text and decides whether the accept button is enabled.
 * Accepting calls the test case, fires a tree-changed event so the trees redraw it, then calls
 * setTestcase again so the text and button reflect the new state.
 */
package ch.e2e.builder.regtest.gui;

import ch.e2e.builder.base.gui.ComponentFactory;
import ch.e2e.builder.base.module.E2EBuilderModule;
import ch.e2e.builder.regtest.event.TestSuiteTreeChangedEvent;
import ch.e2e.builder.regtest.testsuite.Testcase;
import ch.e2e.event.EventController;
import ch.e2e.test.ErrorDetail;
import ch.e2e.test.ErrorElement;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.IOException;

import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;

/**
 * Shows the differences found by the last run of a test case, the details with diff information
 * first, and accepts the result of the run as the new reference.
 */
public class DiffPane extends JPanel {

    private E2EBuilderModule module;
    private Testcase testcase;
    private JTextArea text;
    private JButton acceptButton;

    public DiffPane(E2EBuilderModule module) {
        super(new BorderLayout());
        this.module = module;
        text = new JTextArea();
        text.setEditable(false);
        acceptButton = ComponentFactory.createButton("diff.pane.button.accept", module);
        // Stays disabled until setTestcase finds a run test case that has errors and a writable
        // parent.
        acceptButton.setEnabled(false);
        acceptButton.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                acceptChanges();
            }
        });
        JPanel buttons = new JPanel(new FlowLayout(FlowLayout.RIGHT));
        buttons.add(acceptButton);
        add(new JScrollPane(text), BorderLayout.CENTER);
        add(buttons, BorderLayout.SOUTH);
    }

    public Testcase getTestcase() {
        return testcase;
    }

    /**
     * Shows the errors of the test case; null clears the pane.
     */
    public void setTestcase(Testcase testcase) {
        this.testcase = testcase;
        // Each error gives its message line, then its first diff detail, then every other child
        // indented by two spaces. Example: with children d0, d1 and d2, where d1 is the diff, the
        // lines are message, d1, "  d0", "  d2".
        StringBuilder differences = new StringBuilder();
        if (testcase != null) {
            for (ErrorElement error : testcase.getErrors()) {
                differences.append(error.getMessage()).append('\n');
                ErrorDetail diff = error.getFirstDiffErrorDetail();
                if (diff != null) {
                    differences.append(diff.getValue()).append('\n');
                }
                for (int i = 0; i < error.getChildCount(); i++) {
                    // Compared by identity, so the diff detail already printed is not printed
                    // again indented.
                    if (error.getChild(i) != diff) {
                        // Every child is cast to ErrorDetail, so an error must hold only such
                        // children.
                        differences.append("  ").append(((ErrorDetail) error.getChild(i)).getValue()).append('\n');
                    }
                }
            }
        }
        text.setText(differences.toString());
        // Moves the caret to the start so the scroll pane shows the top of the new text.
        text.setCaretPosition(0);
        // A run test case with zero errors keeps the button disabled, and so does a null test
        // case.
        acceptButton.setEnabled(testcase != null && testcase.isRun() && testcase.getErrors().size() > 0
                && testcase.getParent().canWrite());
    }

    /**
     * The result of the last run becomes the reference of the test case.
     */
    private void acceptChanges() {
        try {
            testcase.acceptChanges();
        } catch (IOException e) {
            module.showError(e.getMessage());
        }
        // The event is fired even when acceptChanges threw.
        EventController.fire(new TestSuiteTreeChangedEvent(this, testcase));
        // Reloads the text and recomputes the button state from the test case as it is after
        // accepting.
        setTestcase(testcase);
    }
}
