/*
 * Event that carries the JUnit test whose run is starting, along with the event's source.
 */
package ch.e2e.test;

import java.util.EventObject;

import junit.framework.Test;

public class TestStartEvent extends EventObject {
    private Test test;

    public TestStartEvent(Object source, Test test) {
        super(source);
        this.test = test;
    }

    public Test getTest() {
        return test;
    }
}
