package ch.e2e.builder.regtest.event;

import ch.e2e.test.Testable;

import java.util.EventObject;

/**
 * The test changed; the trees show it anew.
 */
public class TestSuiteTreeChangedEvent extends EventObject {

    private Testable test;

    public TestSuiteTreeChangedEvent(Object source, Testable test) {
        super(source);
        this.test = test;
    }

    public Testable getTest() {
        return test;
    }
}
