/*
 * Ant task that runs one suite of test case files through JUnitTest. The testcases attribute and
 * an optional nested logfile feed an E2ETestSuite, and execute clears its log file before running
 * it. Any failure before or during the run is shown through doLoadError as a failed placeholder
 * test and then rethrown as a BuildException.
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

/**
 * Executes the testcases in a testsuite.
 */
public class TestSuiteTask extends Task
{
  private File[] testcases;
  private String name;
  private TestLogfile logfile;

  /**
   * Relative names resolve against the project base directory, e.g. " a.xml /t/b.xml" gives
   * basedir/a.xml and /t/b.xml. The trim keeps leading blanks from producing an empty first entry.
   */
  public void setTestcases(String testcases)
  {
    // Splits on runs of whitespace, so two adjacent spaces give no empty entry.
    String[] testcaseArray= testcases.trim().split("\\s+");
    this.testcases= new File[testcaseArray.length];
    for (int i= 0; i < testcaseArray.length; i++) 
    {
      File testcaseFile= new File(testcaseArray[i]);
      if (!testcaseFile.isAbsolute())
      {
        testcaseFile= new File(getProject().getBaseDir(), testcaseArray[i]);
      }
      this.testcases[i]= testcaseFile;
    }
  }

  public void setName(String name)
  {
    this.name= name;
  }

  /**
   * Each nested logfile element replaces the previous one, so only the last reaches the suite;
   * with no such element, logfile stays null.
   */
  public TestLogfile createLogfile()
  {
    logfile= new TestLogfile();
    return logfile;
  }

  public void execute() throws BuildException
  {
    if (testcases == null)
    {
      BuildException e= new BuildException("Attribute testcases must be defined.");
      doLoadError(e);
      throw e;
    }
    try
    {
      E2ETestSuite testSuite= new E2ETestSuite(testcases, logfile);
      if (name != null)
      {
        testSuite.setName(name);
      }
      testSuite.deleteLogfile();
      JUnitTest test= new JUnitTest();
      test.doTest(testSuite);
    }	
    catch(Throwable e)
    {
      doLoadError(e);
      throw new BuildException(e);
    }
  }

  private void doLoadError(Throwable e)
  {
    // Repeats the listener sequence of JUnitTest.doTest, with status code 0 as on a stopped run,
    // so the load failure appears in the listener as a failed test.
    String name= "Could not load testcases. ";
    TestUnit test = new TestcaseLoadErrorTest(name);
    TestResult result= new TestResult();
    E2ETestListener testListener= E2ETestListener.getInstance();
    testListener.testStarting(test, result);
    testListener.testFailed(test, e);
    testListener.showStatus("Error loading testcases", 0);
    testListener.testFinished(test, result);
  }
}
