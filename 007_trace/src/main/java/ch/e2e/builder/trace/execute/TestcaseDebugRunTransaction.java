package ch.e2e.builder.trace.execute;

import ch.e2e.builder.base.module.E2EBuilderModule;
import ch.e2e.builder.trace.testcase.AbstractSynchronousTestcase;

import java.util.Collection;

/**
 * Transaction for running a {@link ch.e2e.builder.trace.testcase.Testcase testcase} in debug mode.
 */
public class TestcaseDebugRunTransaction extends TestcaseNoTraceRunTransaction {

  /**
   * Constructs a new transaction.
   *
   * @param traceViewer reference to the trace viewer module
   * @param runListeners optional listeners for transaction run events
   */
  public TestcaseDebugRunTransaction(E2EBuilderModule traceViewer, Collection<? extends TestcaseRunListener> runListeners) {
    super(traceViewer, runListeners);
  }

  /**
   * {@inheritDoc}
   *
   * Disable the timeout and trace recording and call {@link TestcaseNoTraceRunTransaction#doTransaction(Object)}.
   * @param transactionData {@link AbstractSynchronousTestcase testcase}
   * @return {@link AbstractSynchronousTestcase testcase}
   */
  @Override
  public Object doTransaction(Object transactionData) {
    AbstractSynchronousTestcase testcase = (AbstractSynchronousTestcase)transactionData;
    // The caller's timeout and trace flag are kept so the testcase gets them back after the debug
    // run.
    int timeout = testcase.getTimeout();
    boolean traceEnabled = testcase.getTraceSettings().isEnabled();
    testcase.setTimeout(0);
    testcase.getTraceSettings().setEnabled(false);
    // The parent disables both again, runs, and calls saveProperties while they are still
    // disabled, so after a run they are saved again once they are restored.
    Object result;
    try {
      result = super.doTransaction(transactionData);
    } finally {
      testcase.setTimeout(timeout);
      testcase.getTraceSettings().setEnabled(traceEnabled);
    }
    testcase.saveProperties();
    return result;
  }

}
