/*
 * Picks the log to display: a ResponseLogFile is shown itself, a Testcase contributes its response
 * log, and any other object, or null, gives null.
 */
package ch.e2e.builder.trace.gui.testcase;

import ch.e2e.builder.trace.testcase.LogFile;
import ch.e2e.builder.trace.testcase.ResponseLogFile;
import ch.e2e.builder.trace.testcase.Testcase;
import ch.e2e.builder.trace.testcase.TestcaseObject;

public class ResponseLogFileView extends LogFileView {

  @Override
  protected LogFile getLogFile(TestcaseObject testcaseObject) {
    LogFile result = null;
    if(testcaseObject instanceof ResponseLogFile) {
      result = (ResponseLogFile)testcaseObject;
    }
    else if(testcaseObject instanceof Testcase) {
      result = ((Testcase)testcaseObject).getResponseLog();
    }
    return result;
  }
}
