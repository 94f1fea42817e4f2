/*
 * Picks the log that the log-file view shows: a RequestLogFile is shown as itself, a Testcase
 * yields its request log, and any other object gives null.
 */
package ch.e2e.builder.trace.gui.testcase;

import ch.e2e.builder.trace.testcase.LogFile;
import ch.e2e.builder.trace.testcase.RequestLogFile;
import ch.e2e.builder.trace.testcase.Testcase;
import ch.e2e.builder.trace.testcase.TestcaseObject;

public class RequestLogFileView extends LogFileView {

    @Override
    protected LogFile getLogFile(TestcaseObject testcaseObject) {
        LogFile result = null;
        if (testcaseObject instanceof RequestLogFile) {
            result = (LogFile)testcaseObject;
        } else if (testcaseObject instanceof Testcase) {
            result = ((Testcase)testcaseObject).getRequestLog();
        }
        return result;
    }

}
