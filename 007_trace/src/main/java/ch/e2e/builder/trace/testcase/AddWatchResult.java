/*
 * Pairs a watch with whether addWatch created it (true) or found it among existing watches
 * (false).
 */
package ch.e2e.builder.trace.testcase;

/**
 * The watch that Testcase.addWatch found or created.
 */
public class AddWatchResult {

    private final TestcaseWatch watch;
    private final boolean isNew;

    public AddWatchResult(TestcaseWatch watch, boolean isNew) {
        this.watch = watch;
        this.isNew = isNew;
    }

    public TestcaseWatch getWatch() {
        return watch;
    }

    public boolean isNew() {
        return isNew;
    }
}
