package ch.e2e.builder.regtest.event;

import ch.e2e.builder.regtest.testsuite.TestSuiteOptions;

import java.util.EventObject;

/**
 * Adds an option container to the options of a suite.
 */
public class AddOptionsEvent extends EventObject {

    private TestSuiteOptions options;

    public AddOptionsEvent(Object source, TestSuiteOptions options) {
        super(source);
        this.options = options;
    }

    public TestSuiteOptions getOptions() {
        return options;
    }
}
