/*
 * An event carrying its source and the JUnit Test it names, which listeners read back through
 * getTest.
 */
package ch.e2e.test.junit.event;

import java.util.EventObject;

import junit.framework.Test;

public class StartTestEvent extends EventObject {
    private Test test;

    public StartTestEvent(Object source, Test test) {
        super(source);
        this.test = test;
    }

    public Test getTest() {
        return test;
    }
}
