/*
 * Base class for transactions that run a test object: when the transaction result is set, it fires
 * a tree-changed event for the object supplied by the subclass and ignores the result value
 * itself.
 */
package ch.e2e.builder.regtest.testsuite;

import ch.e2e.builder.base.application.E2EBuilderTransaction;
import ch.e2e.builder.regtest.event.TestSuiteTreeChangedEvent;
import ch.e2e.event.EventController;
import ch.e2e.test.Testable;

public abstract class TestRunTransaction extends E2EBuilderTransaction {

    public void setTransactionResult(Object transactionResult) {
        // The event carries getTestObject(), so the subclass must have stored its run object by
        // this time.
        EventController.fire(new TestSuiteTreeChangedEvent(this, getTestObject()));
    }
    
    public void prepareTransaction() {
    }

    protected abstract Testable getTestObject();
}
