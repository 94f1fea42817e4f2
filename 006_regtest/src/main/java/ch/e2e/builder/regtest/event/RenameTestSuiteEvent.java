/*
 * Event asking for a new name for the given suite; the suite is held unchanged, and a null source
 * makes construction throw IllegalArgumentException.
 */
package ch.e2e.builder.regtest.event;

import ch.e2e.builder.regtest.testsuite.TreeTestSuite;

import java.util.EventObject;

/**
 * Asks for a new name of the suite.
 */
public class RenameTestSuiteEvent extends EventObject {

    private TreeTestSuite testSuite;

    public RenameTestSuiteEvent(Object source, TreeTestSuite testSuite) {
        super(source);
        this.testSuite = testSuite;
    }

    public TreeTestSuite getTestSuite() {
        return testSuite;
    }
}
