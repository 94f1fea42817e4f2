package ch.e2e.builder.trace.gui.testcase;

import ch.e2e.builder.trace.testcase.Testcase;

import java.awt.LayoutManager;

import javax.swing.JPanel;

/**
 * Base for preference tabs that hold a testcase and write their edits back to it, reporting
 * whether anything changed.
 */
public abstract class PreferencesPanel extends JPanel {

    private Testcase testcase;

    /**
     * Creates a new PreferencesPanel.
     * 
     * @param layout the LayoutManager
     */
    public PreferencesPanel(LayoutManager layout) {
        super(layout);
    }

    /**
     * The testcase may be null.
     */
    public void setTestcase(Testcase testcase) {
        this.testcase = testcase;
    }
    
    public Testcase getTestcase() {
        return testcase;
    }

    /**
     * Called when the test case preferences should be stored.
     * 
     * @param testcase the Testcase
     * @return true if the test case was changed
     */
    public abstract boolean fillTestcase(Testcase testcase);
}
