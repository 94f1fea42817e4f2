/*
 * An Ant task that builds one E2ETestSuite from whitespace-separated testcase paths, an optional
 * name and an optional nested logfile. It clears the suite's logfile, then runs the suite with
 * JUnitTest. Setup failures are shown in the GUI as a failed placeholder test before the
 * BuildException reaches Ant.
 */
package ch.e2e.ant.tasks.test;

import ch.e2e.ant.gui.junit.E2ETestListener;
import ch.e2e.test.E2ETestSuite;
import ch.e2e.test.TestLogfile;
import ch.e2e.test.junit.TestUnit;
import ch.e2e.test.junit.TestcaseLoadErrorTest;

import java.io.File;

import junit.framework.TestResult;

import org.apache.tools.ant.BuildException;
import org.apache.tools.ant.Task;

public class TestSuiteTask extends Task
{

	private File[] testcases;

	private String name;

	private TestLogfile logfile;

	/**
	 *Sets the testcases attribute of the TestSuiteTask object
	 *
	 * @param testcases  The new testcases value
	 */
	public void setTestcases(String testcases)
	{
		// Relative paths resolve against the project base dir: "a.xml /t/b.xml" with base /p gives
		// /p/a.xml and /t/b.xml.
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
	 *Sets the name attribute of the TestSuiteTask object
	 *
	 * @param name  The new name value
	 */
	public void setName(String name)
	{
		this.name = name;
	}

	public TestLogfile createLogfile()
	{
		// Each nested logfile replaces the one before; with none, null goes to E2ETestSuite.
		logfile = new TestLogfile();
		return logfile;
	}

	public void execute() throws BuildException
	{
		if (testcases == null)
		{
			BuildException e =
				new BuildException(
				"Attribute testcases must be defined.");
			doLoadError(e);
			throw e;
		}

		try
		{
			E2ETestSuite testSuite = new E2ETestSuite(testcases, logfile);
			if (name != null)
			{
				testSuite.setName(name);
			}
			// The old logfile is deleted after the suite is built and before it runs.
			testSuite.deleteLogfile();
			JUnitTest test = new JUnitTest();
			test.doTest(testSuite);
		}
		catch (Throwable e)
		{
			// Catching Throwable also reports errors such as a missing class to the GUI.
			doLoadError(e);
			throw new BuildException(e);
		}
	}

	/**
	 * Feeds the listener a full start, failure, status and finish cycle for a placeholder test, so
	 * the error appears even though no testcase ran.
	 */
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
