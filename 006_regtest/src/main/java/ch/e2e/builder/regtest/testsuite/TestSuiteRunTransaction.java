/*
 * Runs a tree test suite as a transaction and keeps it as the object reported in the tree-changed
 * event.
 */
package ch.e2e.builder.regtest.testsuite;

import ch.e2e.test.Testable;

public class TestSuiteRunTransaction extends TestRunTransaction {

    private Testable testObject;

    public String getDescription() {
        return "";
    }

    public Object doTransaction(Object transactionData) {
        // The data must be a TreeTestSuite; getTestObject returns null until this line has run.
        testObject = (TreeTestSuite) transactionData;
        ((TreeTestSuite) transactionData).run();
        return null;
    }

    @Override
    protected Testable getTestObject() {
        return testObject;
    }
}
