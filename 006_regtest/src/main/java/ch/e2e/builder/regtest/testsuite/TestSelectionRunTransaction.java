/*
 * Runs a test selection as a transaction and keeps it as the object reported in the tree-changed
 * event.
 */
package ch.e2e.builder.regtest.testsuite;

import ch.e2e.builder.regtest.model.TestSelection;
import ch.e2e.test.Testable;

public class TestSelectionRunTransaction extends TestRunTransaction {

    private Testable testObject;
    
    public String getDescription() {
        return "";
    }

    public Object doTransaction(Object transactionData) {
        // The data must be a TestSelection; it is stored before running so getTestObject returns
        // it afterwards, and it returns null until then.
        testObject = (TestSelection) transactionData;
        ((TestSelection)testObject).run();
        return null;
    }

    @Override
    protected Testable getTestObject() {
        return testObject;
    }
}
