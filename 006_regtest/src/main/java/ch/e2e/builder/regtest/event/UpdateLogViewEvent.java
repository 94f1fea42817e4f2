package ch.e2e.builder.regtest.event;

import ch.e2e.test.TestLogfile;

import java.util.EventObject;

/**
 * Shows the log file in the log view.
 */
public class UpdateLogViewEvent extends EventObject {

    private TestLogfile logfile;

    public UpdateLogViewEvent(Object source, TestLogfile logfile) {
        super(source);
        this.logfile = logfile;
    }

    public TestLogfile getLogfile() {
        return logfile;
    }
}
