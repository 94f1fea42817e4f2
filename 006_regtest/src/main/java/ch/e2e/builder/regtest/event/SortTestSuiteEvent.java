/*
 * Event requesting that the suite's content be sorted by name; it only carries the suite, stored
 * as given with no setter.
 */
package ch.e2e.builder.regtest.event;

import ch.e2e.builder.regtest.testsuite.TreeTestSuite;

import java.util.EventObject;

/**
 * Sorts the content of the suite by name.
 */
public class SortTestSuiteEvent extends EventObject {

    private TreeTestSuite testSuite;

    public SortTestSuiteEvent(Object source, TreeTestSuite testSuite) {
        super(source);
        this.testSuite = testSuite;
    }

    public TreeTestSuite getTestSuite() {
        return testSuite;
    }
}
