/*
 * Event carrying the suite whose removal, together with its data, is requested; a null source
 * makes the EventObject constructor throw IllegalArgumentException.
 */
package ch.e2e.builder.regtest.event;

import ch.e2e.builder.regtest.testsuite.TreeTestSuite;

import java.util.EventObject;

/**
 * Removes the suite and its data.
 */
public class DeleteTestSuiteEvent extends EventObject {

    private TreeTestSuite testSuite;

    public DeleteTestSuiteEvent(Object source, TreeTestSuite testSuite) {
        super(source);
        this.testSuite = testSuite;
    }

    public TreeTestSuite getTestSuite() {
        return testSuite;
    }
}
