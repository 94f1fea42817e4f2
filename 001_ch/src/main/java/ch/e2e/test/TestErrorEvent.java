/*
 * Event that carries a JUnit test and the throwable it raised, along with the source that reports
 * it.
 */
package ch.e2e.test;

import java.util.EventObject;

import junit.framework.Test;

public class TestErrorEvent extends EventObject {
    private Test test;
    private Throwable throwable;

    public TestErrorEvent(Object source, Test test, Throwable throwable) {
        super(source);
        this.test = test;
        this.throwable = throwable;
    }

    public Test getTest() {
        return test;
    }

    public Throwable getThrowable() {
        return throwable;
    }
}
