/*
 * An event that carries nothing beyond the source object it reports from.
 */
package ch.e2e.test.junit.event;

import java.util.EventObject;

public class JUnitTestClearStatusEvent extends EventObject {

    public JUnitTestClearStatusEvent(Object source) {
        super(source);
    }
}
