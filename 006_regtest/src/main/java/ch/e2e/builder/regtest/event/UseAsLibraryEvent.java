/*
 * Event carrying the suite to be turned into a library; the suite is kept as passed, and a null
 * source throws IllegalArgumentException.
 */
package ch.e2e.builder.regtest.event;

import ch.e2e.builder.regtest.testsuite.TreeTestSuite;

import java.util.EventObject;

/**
 * Turns the suite into a library.
 */
public class UseAsLibraryEvent extends EventObject {

    private TreeTestSuite testSuite;

    public UseAsLibraryEvent(Object source, TreeTestSuite testSuite) {
        super(source);
        this.testSuite = testSuite;
    }

    public TreeTestSuite getTestSuite() {
        return testSuite;
    }
}
