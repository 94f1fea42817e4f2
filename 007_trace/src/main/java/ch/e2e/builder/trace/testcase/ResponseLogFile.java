package ch.e2e.builder.trace.testcase;

import java.io.File;

/**
 * The response log of the last run.
 */
public class ResponseLogFile extends LogFile {

    public ResponseLogFile(Testcase parent, File logFile) {
        super(parent, logFile);
    }
}
