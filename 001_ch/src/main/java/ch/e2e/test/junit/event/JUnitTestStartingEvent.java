/*
 * An event with no payload other than the source object passed to it.
 */
package ch.e2e.test.junit.event;

import java.util.EventObject;

public class JUnitTestStartingEvent extends EventObject {

    public JUnitTestStartingEvent(Object source) {
        super(source);
    }
}
