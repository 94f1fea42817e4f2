/*
 * Ant task that groups several nested test suite elements into one TestUnit and runs it once with
 * JUnitTest. createTestSuite collects the elements in document order. execute turns each element
 * into an E2ETestSuite with its test cases, log file and optional name, adds it to the unit and
 * clears its log file. Only after every suite is built does the whole unit run. A missing suite
 * element or any failure is reported through doLoadError and rethrown as a BuildException.
 */
package ch.e2e.ant.tasks.test;

import ch.e2e.ant.gui.junit.E2ETestListener;
import ch.e2e.test.E2ETestSuite;
import ch.e2e.test.junit.TestUnit;
import ch.e2e.test.junit.TestcaseLoadErrorTest;

import java.io.File;
import java.util.ArrayList;

import junit.framework.TestResult;

import org.apache.tools.ant.BuildException;
import org.apache.tools.ant.Task;

/**
 * Executes the testcases in a test unit with multiple testsuites.
 */
public class TestUnitTask extends Task
{
  private File[] testcases;
  private String name;
  private ArrayList<TestSuite> testSuites= new ArrayList<TestSuite>();

  public void setTestcases(String testcases)
  {
    // Same parsing as TestSuiteTask: the string is split on whitespace runs, and relative names
    // resolve against the project base directory.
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
   * Each element receives the project base directory and is kept in call order, which is also the
   * order in which the suites are added to the unit.
   */
  public Object createTestSuite()
  {
    TestSuite testSuite= new TestSuite(getProject().getBaseDir());
    testSuites.add(testSuite);
    return testSuite;
  }

  public void execute() throws BuildException
  {
    if (testSuites.size() == 0)
    {
      BuildException e= new BuildException("At least one testsuite element must be defined.");
      doLoadError(e);
      throw e;
    }
    try
    {
      JUnitTest test = new JUnitTest();     
      TestUnit testUnit = new TestUnit();
      
      // All suites are built, and their log files deleted, before any test runs, so an error while
      // building a later suite aborts before anything has run.
      for (TestSuite testSuite : testSuites)
      {
        E2ETestSuite e2eTestSuite= new E2ETestSuite(testSuite.getTestcases(), testSuite.getLogfile());
        if (testSuite.getName() != null)
        {
          e2eTestSuite.setName(testSuite.getName());
        }
        testUnit.addTestSuite(e2eTestSuite);
        e2eTestSuite.deleteLogfile();
      }
      test.doTest(testUnit);
    }	
    catch(Throwable e)
    {
      doLoadError(e);
      throw new BuildException(e);
    }
  }

  /**
   * Same placeholder failure report as in TestSuiteTask, so the listener shows the load error as a
   * failed test.
   */
  private void doLoadError(Throwable e)
  {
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
