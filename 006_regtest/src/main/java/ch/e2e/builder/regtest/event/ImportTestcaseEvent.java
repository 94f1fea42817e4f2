package ch.e2e.builder.regtest.event;

import ch.e2e.builder.regtest.testsuite.TreeTestSuite;

import java.util.EventObject;

/**
 * Imports trace test cases into the suite.
 */
public class ImportTestcaseEvent extends EventObject {

    private TreeTestSuite parent;
    private int index;

    /**
     * @param parent the suite to insert into
     * @param index the position in the parent
     */
    public ImportTestcaseEvent(Object source, TreeTestSuite parent, int index) {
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
