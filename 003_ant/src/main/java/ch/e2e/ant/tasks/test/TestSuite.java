package ch.e2e.ant.tasks.test;

import ch.e2e.test.TestLogfile;

import java.io.File;

/**
 * Nested testsuite element whose relative testcase paths resolve against the base directory given
 * at construction.
 */
public class TestSuite
{

	private File[] testcases;

	private String name;

	private File basedir;

	private TestLogfile logfile;

	/**
	 *Constructor for the TestSuite object
	 *
	 * @param basedir  Base directory for relative testcase paths
	 */
	public TestSuite(File basedir)
	{
		this.basedir = basedir;
	}

	/**
	 *Gets the testcases attribute of the TestSuite object
	 *
	 * @return   The testcases value
	 */
	public File[] getTestcases()
	{
		return testcases;
	}

	/**
	 *Sets the testcases attribute of the TestSuite object
	 *
	 * @param testcases  The new testcases value
	 */
	public void setTestcases(String testcases)
	{
		// Splits on runs of whitespace, so "a  b" gives "a", "b"; a null string throws
		// NullPointerException.
		String[] testcaseArray = testcases.trim().split("\\s+");
		this.testcases = new File[testcaseArray.length];
		for (int i = 0; i < testcaseArray.length; i++)
		{
			File testcaseFile = new File(testcaseArray[i]);
			if (!testcaseFile.isAbsolute())
			{
				testcaseFile =
					new File(basedir, testcaseArray[i]);
			}
			this.testcases[i] = testcaseFile;
		}
	}

	/**
	 *Gets the name attribute of the TestSuite object
	 *
	 * @return   The name value
	 */
	public String getName()
	{
		return name;
	}

	/**
	 *Sets the name attribute of the TestSuite object
	 *
	 * @param name  The new name value
	 */
	public void setName(String name)
	{
		this.name = name;
	}

	/**
	 * Each call replaces the previous logfile; getLogfile returns null until this is called.
	 */
	public TestLogfile createLogfile()
	{
		logfile = new TestLogfile();
		return logfile;
	}

	/**
	 *Gets the logfile attribute of the TestSuite object
	 *
	 * @return   The logfile value
	 */
	public TestLogfile getLogfile()
	{
		return logfile;
	}

}
