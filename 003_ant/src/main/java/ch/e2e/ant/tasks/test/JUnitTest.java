/*
 * Turns a test class into a JUnit Test and runs it, reporting the run to the listener returned by
 * E2ETestListener.getInstance(). doTest(Class) uses the class's public static suite() method if
 * there is one, otherwise it wraps the class in a junit TestSuite, then passes the result to
 * doTest(Test). Both run methods follow the same order on a fresh TestResult: testStarting, run, a
 * status line, then testFinished.
 */
package ch.e2e.ant.tasks.test;

import ch.e2e.ant.gui.junit.E2ETestListener;
import ch.e2e.test.junit.TestUnit;

import java.lang.reflect.Method;
import java.text.NumberFormat;

import junit.framework.Test;
import junit.framework.TestResult;

import org.apache.tools.ant.BuildException;

/**
 * Runs tests and reports the results to the graphical test listener.
 */
public class JUnitTest implements TestTask {

	public JUnitTest() {

	}

	@Override
	public void doTest(Class testClass) {
		try {
			Method suiteMethod = null;
			try {
				// getMethod finds public methods only; a missing suite() is a normal case, so the
				// exception is swallowed and suiteMethod stays null.
				suiteMethod = testClass.getMethod("suite");
			} catch (NoSuchMethodException noSuiteException) {
			}
			Test test;
			if (suiteMethod != null) {
				// The null target means suite() must be static, and the empty array is taken as
				// the argument array, so suite() is called with no arguments.
				test = (Test) suiteMethod
						.invoke(null, new Class[] {});
			} else {
				test = new junit.framework.TestSuite(testClass);
			}
			doTest(test);
		} catch (Exception e) {
			// Reflection failures and exceptions thrown by suite() or the test run all reach Ant
			// as a BuildException.
			throw new BuildException(e);
		}
	}

	public void doTest(Test test) {
		long startTime = System.currentTimeMillis();
		TestResult testResult = new TestResult();
		E2ETestListener testListener = E2ETestListener.getInstance();
		testListener.testStarting(test, testResult);
		test.run(testResult);
		if (testResult.shouldStop()) {
			testListener.showStatus("Stopped", 0);
		} else {
			// Elapsed milliseconds become seconds in the default locale's number format, e.g. 2500
			// ms gives "Finished: 2.5 seconds".
			long endTime = System.currentTimeMillis();
			long runTime = endTime - startTime;
			testListener.showStatus("Finished: "
					+ NumberFormat.getInstance().format(
							((double) runTime) / 1000) + " seconds",
					1);
		}

		testListener.testFinished(test, testResult);
	}

	public void doTest(TestUnit test) {
		// Same sequence as doTest(Test), for a TestUnit.
		long startTime = System.currentTimeMillis();
		TestResult testResult = new TestResult();
		E2ETestListener testListener = E2ETestListener.getInstance();
		testListener.testStarting(test, testResult);
		test.run(testResult);
		if (testResult.shouldStop()) {
			testListener.showStatus("Stopped", 0);
		} else {
			long endTime = System.currentTimeMillis();
			long runTime = endTime - startTime;
			testListener.showStatus("Finished: "
					+ NumberFormat.getInstance().format(
							((double) runTime) / 1000) + " seconds",
					1);
		}
		testListener.testFinished(test, testResult);
	}
}
