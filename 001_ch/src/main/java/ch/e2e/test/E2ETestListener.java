/*
 * Shared JUnit listener, created lazily on the first getInstance call, that turns each test
 * callback into the matching event for EventController. Unlike E2ETest it keeps no errors, and it
 * prints the stack trace for an error but not for a failure.
 */
package ch.e2e.test;

import ch.e2e.event.EventController;

import junit.framework.AssertionFailedError;
import junit.framework.Test;
import junit.framework.TestListener;

public class E2ETestListener implements TestListener {
    private static TestListener testListener;

    private E2ETestListener() {
    }

    public static TestListener getInstance() {
        // Later calls reuse the instance created by the first call.
        if (testListener == null) {
            testListener = new E2ETestListener();
        }
        return testListener;
    }

    @Override
    public void addError(Test test, Throwable t) {
        EventController.fire(new TestErrorEvent(this, test, t));
        t.printStackTrace();
    }

    @Override
    public void addFailure(Test test, AssertionFailedError t) {
        EventController.fire(new TestFailureEvent(this, test, t));
    }

    @Override
    public void endTest(Test test) {
        EventController.fire(new TestEndEvent(this, test));
    }

    @Override
    public void startTest(Test test) {
        EventController.fire(new TestStartEvent(this, test));
    }
}
