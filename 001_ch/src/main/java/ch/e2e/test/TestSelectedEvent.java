/*
 * Event carrying the selected tests together with the tree paths of the selection from the source
 * tree; both lists are stored as passed, not copied.
 */
package ch.e2e.test;

import java.util.EventObject;
import java.util.List;

import javax.swing.tree.TreePath;

/**
 * Fired when tests are selected in a test tree.
 */
public class TestSelectedEvent extends EventObject {
    private List<Testable> tests;
    private List<TreePath> selectedPaths;

    public TestSelectedEvent(Object source, List<Testable> tests, List<TreePath> selectedPaths) {
        super(source);
        this.tests = tests;
        this.selectedPaths = selectedPaths;
    }

    public List<Testable> getTests() {
        return tests;
    }

    public List<TreePath> getSelectedPaths() {
        return selectedPaths;
    }
}
