package ch.e2e.builder.trace.testcase.event;

import ch.e2e.builder.trace.testcase.Testcase;

/**
 * Results changed: 0 after a testcase was created or cleared, 1 after a run (with the testcase, null
 * if the run failed).
 */
public class TestcaseRunFinishedEvent extends TestcaseEvent {

    private static final long serialVersionUID = 1L;

    private final int reason;

    public TestcaseRunFinishedEvent(Object source, int reason) {
        this(source, reason, null);
    }

    public TestcaseRunFinishedEvent(Object source, int reason, Testcase testcase) {
        super(source, testcase);
        this.reason = reason;
    }

    public int getReason() {
        return reason;
    }
}
