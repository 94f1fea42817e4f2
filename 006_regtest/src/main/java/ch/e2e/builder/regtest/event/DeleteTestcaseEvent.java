/*
 * Event carrying the test case to remove with its data; like every EventObject, it rejects a null
 * source with IllegalArgumentException.
 */
package ch.e2e.builder.regtest.event;

import ch.e2e.builder.regtest.testsuite.Testcase;

import java.util.EventObject;

/**
 * Removes the test case and its data.
 */
public class DeleteTestcaseEvent extends EventObject {

    private Testcase testcase;

    public DeleteTestcaseEvent(Object source, Testcase testcase) {
        super(source);
        this.testcase = testcase;
    }

    public Testcase getTestcase() {
        return testcase;
    }
}
