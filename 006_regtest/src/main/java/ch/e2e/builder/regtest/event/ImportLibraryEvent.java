package ch.e2e.builder.regtest.event;

import ch.e2e.builder.regtest.testsuite.TreeTestSuite;

import java.util.EventObject;

/**
 * Includes a library in the suite.
 */
public class ImportLibraryEvent extends EventObject {

    private TreeTestSuite parent;
    private int index;

    /**
     * @param parent the suite to insert into
     * @param index the position in the parent
     */
    public ImportLibraryEvent(Object source, TreeTestSuite parent, int index) {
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
