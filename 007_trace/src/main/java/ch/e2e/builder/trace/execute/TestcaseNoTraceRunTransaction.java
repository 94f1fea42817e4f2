package ch.e2e.builder.trace.execute;

import ch.e2e.builder.base.module.E2EBuilderModule;
import ch.e2e.builder.trace.testcase.AbstractSynchronousTestcase;

import java.util.Collection;

/**
 * Transaction for running a {@link ch.e2e.builder.trace.testcase.Testcase testcase} without active trace service.
 */
public class TestcaseNoTraceRunTransaction extends TestcaseRunTransaction {

  /**
   * Constructs a new transaction.
   *
   * @param traceViewer reference to the trace viewer module
   * @param runListeners optional listeners for transaction run events
   */
  public TestcaseNoTraceRunTransaction(E2EBuilderModule traceViewer, Collection<? extends TestcaseRunListener> runListeners) {
    super(traceViewer, runListeners);
  }

  /**
   * {@inheritDoc}
   *
   * Disable the timeout and trace recording and call {@link TestcaseRunTransaction#doTransaction(Object)}.
   *
   * @param transactionData {@link AbstractSynchronousTestcase testcase}
   * @return {@link AbstractSynchronousTestcase testcase}
   */
  @Override
  public Object doTransaction(Object transactionData) {
    AbstractSynchronousTestcase testcase = (AbstractSynchronousTestcase)transactionData;
    // The original values are kept so they can be put back once the run is over.
    int timeout = testcase.getTimeout();
    boolean traceEnabled = testcase.getTraceSettings().isEnabled();
    // A timeout of 0 disables the timeout for this run. Trace recording is switched off alongside
    // it.
    testcase.setTimeout(0);
    testcase.getTraceSettings().setEnabled(false);
    Object result;
    try {
      result = super.doTransaction(transactionData);
    } finally {
      testcase.setTimeout(timeout);
      testcase.getTraceSettings().setEnabled(traceEnabled);
    }
    // This runs after the restore, so the saved properties hold the caller's timeout and trace
    // setting.
    testcase.saveProperties();
    return result;
  }

}
