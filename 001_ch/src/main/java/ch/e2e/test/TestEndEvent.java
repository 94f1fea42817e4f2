/*
 * Event that carries the JUnit test whose run has ended, along with the event's source.
 */
package ch.e2e.test;

import java.util.EventObject;

import junit.framework.Test;

public class TestEndEvent extends EventObject {
    private Test test;

    public TestEndEvent(Object source, Test test) {
        super(source);
        this.test = test;
    }

    public Test getTest() {
        return test;
    }
}
