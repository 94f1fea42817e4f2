/*
 * Event pairing the test unit about to run with the JUnit TestResult it will report into; both
 * values are fixed at construction, and a null source throws.
 */
package ch.e2e.builder.regtest.event;

import ch.e2e.test.junit.TestUnit;

import java.util.EventObject;

import junit.framework.TestResult;

/**
 * A test unit starts running.
 */
public class TestUnitStartEvent extends EventObject {

    private TestUnit testUnit;
    private TestResult result;

    public TestUnitStartEvent(Object source, TestUnit testUnit, TestResult result) {
        super(source);
        this.testUnit = testUnit;
        this.result = result;
    }

    public TestUnit getTestUnit() {
        return testUnit;
    }

    public TestResult getResult() {
        return result;
    }
}
