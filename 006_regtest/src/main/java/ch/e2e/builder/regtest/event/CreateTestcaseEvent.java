package ch.e2e.builder.regtest.event;

import ch.e2e.builder.regtest.testsuite.TreeTestSuite;

import java.util.EventObject;

/**
 * Creates a test case in the suite.
 */
public class CreateTestcaseEvent extends EventObject {

    private TreeTestSuite parent;
    private int index;

    /**
     * @param parent the suite to insert into
     * @param index the position in the parent
     */
    public CreateTestcaseEvent(Object source, TreeTestSuite parent, int index) {
        super(source);
        this.parent = parent;
        this.index = index;
    }

    public TreeTestSuite getParent() {
        return parent;
    }

    public int getIndex() {
        return index;
    }
}
