/*
 * An Ant task that turns each nested testsuite element into an E2ETestSuite and adds them, in
 * declaration order, to one TestUnit run by JUnitTest. Every suite's logfile is deleted before
 * anything runs, and the GUI shows one start and finish for the whole unit. Load failures are
 * reported to the GUI as a failed placeholder test, the same way TestSuiteTask reports them.
 */
package ch.e2e.ant.tasks.test;

import ch.e2e.ant.gui.junit.E2ETestListener;
import ch.e2e.test.E2ETestSuite;
import ch.e2e.test.junit.TestUnit;
import ch.e2e.test.junit.TestcaseLoadErrorTest;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;

import junit.framework.TestResult;

import org.apache.tools.ant.BuildException;
import org.apache.tools.ant.Task;

public class TestUnitTask extends Task
{

	private File[] testcases;

	private String name;

	/**
	 * TestSuite objects, in the order Ant called createTestSuite.
	 */
	private ArrayList testSuites = new ArrayList();

	/**
	 *Sets the testcases attribute of the TestUnitTask object
	 *
	 * @param testcases  The new testcases value
	 */
	public void setTestcases(String testcases)
	{
		// Splits on runs of whitespace; relative paths resolve against the project base dir.
		String[] testcaseArray = testcases.trim().split("\\s+");
		this.testcases = new File[testcaseArray.length];
		for (int i = 0; i < testcaseArray.length; i++)
		{
			File testcaseFile = new File(testcaseArray[i]);
			if (!testcaseFile.isAbsolute())
			{
				testcaseFile =
					new File(getProject().getBaseDir(), testcaseArray[i]);
			}
			this.testcases[i] = testcaseFile;
		}
	}

	/**
	 *Sets the name attribute of the TestUnitTask object
	 *
	 * @param name  The new name value
	 */
	public void setName(String name)
	{
		this.name = name;
	}

	/**
	 *Creates a nested testsuite element of the TestUnitTask object
	 *
	 * @return   The new testSuite
	 */
	public Object createTestSuite()
	{
		// Ant sets the returned object's attributes after this call, so they are read only in
		// execute; the base dir lets relative testcase paths resolve.
		TestSuite testSuite = new TestSuite(getProject().getBaseDir());
		testSuites.add(testSuite);
		return testSuite;
	}

	public void execute() throws BuildException
	{
		// An empty list is reported to the GUI as a load error as well as thrown.
		if (testSuites.size() == 0)
		{
			BuildException e =
				new BuildException(
				"At least one testsuite element must be defined.");
			doLoadError(e);
			throw e;
		}

		try
		{
			JUnitTest test = new JUnitTest();
			TestUnit testUnit = new TestUnit();
			Iterator iterator = testSuites.iterator();
			while (iterator.hasNext())
			{
				TestSuite testSuite = (TestSuite)iterator.next();
				// A nested element without testcases passes null here.
				E2ETestSuite e2eTestSuite = new E2ETestSuite(testSuite.getTestcases(), testSuite.getLogfile());
				if (testSuite.getName() != null)
				{
					e2eTestSuite.setName(testSuite.getName());
				}
				testUnit.addTestSuite(e2eTestSuite);
				// Deletion happens while the unit is being built, before test.doTest starts any
				// suite.
				e2eTestSuite.deleteLogfile();
			}
			test.doTest(testUnit);
		}
		catch (Throwable e)
		{
			// Any Throwable, including a failure while building a suite, reaches the GUI before
			// being rethrown as a BuildException.
			doLoadError(e);
			throw new BuildException(e);
		}
	}

	private void doLoadError(Throwable e)
	{
		String name = "Could not load testcases. ";
		TestUnit test = new TestcaseLoadErrorTest(name);
		TestResult result = new TestResult();
		E2ETestListener testListener = E2ETestListener.getInstance();
		testListener.testStarting(test, result);
		testListener.testFailed(test, e);
		testListener.showStatus(
			"Error loading testcases",
			0);
		testListener.testFinished(test, result);
	}

}
