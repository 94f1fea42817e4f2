/*
 * Event that carries a JUnit test and the assertion failure it produced, along with the source
 * that reports it; unlike the error event it holds an AssertionFailedError.
 */
package ch.e2e.test;

import java.util.EventObject;

import junit.framework.AssertionFailedError;
import junit.framework.Test;

public class TestFailureEvent extends EventObject {
    private Test test;
    private AssertionFailedError failure;

    public TestFailureEvent(Object source, Test test, AssertionFailedError failure) {
        super(source);
        this.test = test;
        this.failure = failure;
    }

    public Test getTest() {
        return test;
    }

    public AssertionFailedError getFailure() {
        return failure;
    }
}
