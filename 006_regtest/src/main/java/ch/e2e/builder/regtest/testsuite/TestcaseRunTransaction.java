package ch.e2e.builder.regtest.testsuite;

import ch.e2e.builder.regtest.event.RefreshDiffPaneEvent;
import ch.e2e.event.EventController;
import ch.e2e.test.Testable;

/**
 * Executes the selected test case.
 */
public class TestcaseRunTransaction extends TestRunTransaction {
	/**
	 * Assigned before the run, so getTestObject returns the Testcase even when doTest throws.
	 */
	private Testable testObject;

	/**
	 * The action description is not used.
	 * 
	 * @return Empty {@link String}.
	 */
	public String getDescription() {
		return "";
	}

	/**
	 * Runs the {@link Testcase} and afterwards fires a {@link RefreshDiffPaneEvent}.
	 * Errors are printed to the error stream.
	 * 
	 * @param transactionData Selected {@link Testcase}.
	 * @return Always null.
	 */
	public Object doTransaction(Object transactionData) {
		JUnitTest test = new JUnitTest();

		// Any failure, including a non-Testcase argument, is printed. The refresh event is fired
		// only after doTest returns normally.
		try {
			testObject = (Testcase)transactionData;
			test.doTest((Testcase)transactionData);
			EventController.fire(new RefreshDiffPaneEvent(transactionData));
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		return null;
	}

	@Override
	protected Testable getTestObject() {
		return testObject;
	}
}
