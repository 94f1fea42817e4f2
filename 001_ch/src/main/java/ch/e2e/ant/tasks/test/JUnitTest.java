/*
 * Runs JUnit 3 tests and reports their progress to the shared E2ETestListener singleton. A test
 * class becomes a Test in one of two ways: through its suite() method, or by building a TestSuite
 * from the class. That Test is then handed to the Test overload, and the TestUnit overload follows
 * the same sequence. Each run calls testStarting, runs the test into a fresh TestResult, posts a
 * status line and then calls testFinished.
 */
package ch.e2e.ant.tasks.test;

import ch.e2e.ant.gui.junit.E2ETestListener;
import ch.e2e.test.junit.TestUnit;

import java.lang.reflect.Method;
import java.text.NumberFormat;

import junit.framework.Test;
import junit.framework.TestResult;

import org.apache.tools.ant.BuildException;

public class JUnitTest implements TestTask
{
  public void doTest(Class<?> testClass)
  {
    try
    {
      Method suiteMethod = null;
      try
      {
        // getMethod finds only a public suite() with no parameters. A missing one is not an error:
        // suiteMethod stays null and the class is wrapped in a TestSuite instead.
        suiteMethod = testClass.getMethod("suite");
      }
      catch (NoSuchMethodException e)
      {}
      Test test;
      if (suiteMethod != null)
      {
        // The method is invoked with a null target, so suite() must be static; any reflection
        // failure is wrapped in the BuildException below.
        test = (Test)suiteMethod.invoke(null);
      }
      else
      {
        test = new junit.framework.TestSuite(testClass);
      }
      doTest(test);
    }
    catch (Exception e)
    {
      throw new BuildException(e);
    }   
  }  

  public void doTest(Test test)
  {
    long startTime = System.currentTimeMillis();
    TestResult testResult= new TestResult();
    E2ETestListener testListener= E2ETestListener.getInstance();
    testListener.testStarting(test, testResult);
    test.run(testResult);

    if (testResult.shouldStop())
    {
      testListener.showStatus("Stopped", 0);
    }
    else
    {
      long endTime= System.currentTimeMillis();
      long runTime= endTime - startTime;
      // Elapsed milliseconds are shown as seconds in the default locale, e.g. 1500 ms becomes
      // "Finished: 1.5 seconds" under an English locale. A stopped run skips the timing and posts
      // status 0 instead of 1.
      testListener.showStatus("Finished: " + NumberFormat.getInstance().format((double)runTime/1000) + " seconds", 1);
    }
    testListener.testFinished(test, testResult);
  }

  public void doTest(TestUnit test)
  {
    long startTime = System.currentTimeMillis();
    TestResult testResult= new TestResult();
    E2ETestListener testListener= E2ETestListener.getInstance();
    testListener.testStarting(test, testResult);
    test.run(testResult);

    if (testResult.shouldStop())
    {
      testListener.showStatus("Stopped", 0);
    }
    else
    {
      long endTime= System.currentTimeMillis();
      long runTime= endTime - startTime;
      testListener.showStatus("Finished: " + NumberFormat.getInstance().format((double)runTime/1000) + " seconds", 1);
    }
    testListener.testFinished(test, testResult);
  }
}
