package ch.e2e.builder.trace.execute;

import ch.e2e.builder.trace.testcase.Testcase;

/**
 * Listener for testcase run events.
 */
public interface TestcaseRunListener {

  /**
   * Is called at the beginning of the transaction.
   * @param testcase testcase which starts its run
   */
  public void runStarted(Testcase testcase);

  /**
   * Is called at the end of the transaction even when it failed.
   * @param testcase testcase which ends its run
   */
  public void runFinished(Testcase testcase);

}
