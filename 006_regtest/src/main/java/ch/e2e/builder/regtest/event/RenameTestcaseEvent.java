package ch.e2e.builder.regtest.event;

import ch.e2e.builder.regtest.testsuite.Testcase;

import java.util.EventObject;

/**
 * Asks for a new name of the test case.
 */
public class RenameTestcaseEvent extends EventObject {

    private Testcase testcase;

    public RenameTestcaseEvent(Object source, Testcase testcase) {
        super(source);
        this.testcase = testcase;
    }

    public Testcase getTestcase() {
        return testcase;
    }
}
