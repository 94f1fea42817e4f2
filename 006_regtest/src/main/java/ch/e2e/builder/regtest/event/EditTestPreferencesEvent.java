/*
 * Event naming the test case whose preferences are to be opened; the test case is stored as given
 * and has no setter.
 */
package ch.e2e.builder.regtest.event;

import ch.e2e.builder.regtest.testsuite.Testcase;

import java.util.EventObject;

/**
 * Opens the preferences of the test case.
 */
public class EditTestPreferencesEvent extends EventObject {

    private Testcase testcase;

    public EditTestPreferencesEvent(Object source, Testcase testcase) {
        super(source);
        this.testcase = testcase;
    }

    public Testcase getTestcase() {
        return testcase;
    }
}
