/*
 * Abstract JUnit TestListener that records a test run into a TestUnit root and reports progress
 * through the abstract showStatus. A run begins with one of the testStarting overloads, which
 * resets the task count, sets the root and result, and registers this listener with the
 * TestResult. JUnit then calls startTest, addError, addFailure and endTest, which update the root,
 * so testStarting must come first or root is null. getInstance lazily creates one shared listener
 * whose class can be chosen by a system property.
 */
package ch.e2e.ant.gui.junit;

import ch.e2e.test.E2ETask;
import ch.e2e.test.E2ETestSuite;
import ch.e2e.test.junit.TestUnit;

import java.lang.reflect.Constructor;

import junit.framework.AssertionFailedError;
import junit.framework.Test;
import junit.framework.TestListener;
import junit.framework.TestResult;

public abstract class E2ETestListener implements TestListener
{

	private TestResult result;
	private TestUnit root;
	/**
	 * Number of finished E2ETask tests in the current run; subclasses subtract it from JUnit's run
	 * count so tasks are not counted as tests.
	 */
	private int taskCount;

	public static final String E2E_TEST_LISTENER_KEY = "ch.e2e.ant.gui.junit.TestListener";

	public TestUnit getRoot()
	{
		return root;
	}

	public TestResult getResult()
	{
		return result;
	}

	public int getTaskCount()
	{
		return taskCount;
	}

	/**
	 * Starts a fresh run: a new TestUnit wraps the given test, with E2ETestSuite added as a suite
	 * and anything else added as a plain test.
	 */
	public void testStarting(Test test, TestResult result)
	{
		this.taskCount = 0;
		this.root = new TestUnit();
		// The hierarchy view shows the suites of the root's suite list.
		if (test instanceof E2ETestSuite)
		{
			root.addTestSuite((E2ETestSuite) test);
		}
		else
		{
			root.addTest(test);
		}
		this.result = result;
		// Registered last, so root and result are already set when JUnit's first callback arrives.
		result.addListener(this);
	}

	/**
	 *this method should be used if the TestUnit is already initialized
	 *
	 */
	public void testStarting(TestUnit root, TestResult result)
	{
		this.taskCount = 0;
		this.root = root;
		this.result = result;
		result.addListener(this);
	}

	public void testFinished(Test test, TestResult result)
	{
	}

	public void testFailed(Test test, Throwable t)
	{
	}

	/**
	 * Shared instance, created on the first getInstance call and reused afterwards.
	 */
	private static E2ETestListener testListener;

	public static E2ETestListener getInstance()
	{
		if (testListener == null)
		{
			testListener = createTestListener();
		}
		return testListener;
	}

	public void addError(Test test, Throwable throwable)
	{
		root.addError(test);
	}

	public void addFailure(Test test, AssertionFailedError assertionFailedError)
	{
		root.addFailure(test);
	}

	public void endTest(Test test)
	{
		if (test instanceof E2ETask)
		{
			// Tasks are counted before the test is recorded, so getTaskCount already includes this
			// task when a subclass reads it after calling super.endTest.
			taskCount++;
		}
		root.addRunTest(test);
	}

	public void startTest(Test test)
	{
		if (test instanceof E2ETask)
		{
			showStatus("Running Task '" + test.toString() + "'.", 1);
		}
		else
		{
			showStatus("Running Test '" + test.toString() + "'.", 1);
		}
	}

	/**
	 * Shows some string to user on the statuslabel
	 * @param message
	 */
	public abstract void showStatus(String message, int statusLevel);

	/**
	 * Instantiates the class named by the E2E_TEST_LISTENER_KEY system property through its public
	 * no-argument constructor. If the property is unset, or loading, construction or the cast
	 * throws anything, a JUnitTestListener is used instead.
	 */
	private static E2ETestListener createTestListener()
	{
		String className = System.getProperty(E2E_TEST_LISTENER_KEY);
		E2ETestListener testListener;
		if (className == null)
		{
			testListener = new JUnitTestListener();
		}
		else
		{
			try
			{
				Class clazz = Class.forName(className, true, E2ETestListener.class.getClassLoader());
				Constructor constructor = clazz.getConstructor(new Class[] {});
				testListener = (E2ETestListener) constructor.newInstance(new Object[] {});
			}
			catch (Throwable e)
			{
				testListener = new JUnitTestListener();
			}
		}
		return testListener;
	}
}
