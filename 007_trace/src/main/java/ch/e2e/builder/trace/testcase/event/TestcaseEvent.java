/*
 * Extends EventObject with the testcase object an action concerns, read back through
 * getTestcaseObject. EventObject rejects a null source, but this object is not checked for null.
 */
package ch.e2e.builder.trace.testcase.event;

import ch.e2e.builder.trace.testcase.TestcaseObject;

import java.util.EventObject;

/**
 * Names the testcase object an action is for.
 */
public class TestcaseEvent extends EventObject {

    private static final long serialVersionUID = 1L;

    private final TestcaseObject testcaseObject;

    public TestcaseEvent(Object source, TestcaseObject testcaseObject) {
        super(source);
        this.testcaseObject = testcaseObject;
    }

    public TestcaseObject getTestcaseObject() {
        return testcaseObject;
    }
}
