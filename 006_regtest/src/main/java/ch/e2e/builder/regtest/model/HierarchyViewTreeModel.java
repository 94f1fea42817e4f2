package ch.e2e.builder.regtest.model;

import ch.e2e.builder.base.module.E2EBuilderModule;
import ch.e2e.test.Testable;

import java.util.List;

/**
 * Model of the hierarchy view: the selected tests under a {@link TestSelection} root, which the run
 * menu of the root runs together.
 */
public class HierarchyViewTreeModel extends TestSuiteTreeModel {

    public HierarchyViewTreeModel(E2EBuilderModule module) {
        super(module);
    }

    /**
     * Shows the tests under a new selection root.
     */
    public void setTests(List<Testable> tests) {
        TestSelection selection = new TestSelection();
        selection.addAll(tests);
        setRoot(selection);
    }
}
