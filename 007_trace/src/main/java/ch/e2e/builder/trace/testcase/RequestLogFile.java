package ch.e2e.builder.trace.testcase;

import java.io.File;

/**
 * The request log of the last run.
 */
public class RequestLogFile extends LogFile {

    public RequestLogFile(Testcase parent, File logFile) {
        super(parent, logFile);
    }
}
