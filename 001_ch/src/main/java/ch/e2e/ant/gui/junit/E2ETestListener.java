/*
 * Abstract JUnit TestListener that records each run's outcome in a TestUnit root and counts how
 * many ended tests were E2ETask instances, leaving status display to subclasses through
 * showStatus. One of the testStarting methods must run before the JUnit callbacks, because it sets
 * root and result and registers this listener on the result. getInstance hands out one shared
 * listener, whose class comes from a system property and defaults to JUnitTestListener.
 */
package ch.e2e.ant.gui.junit;

import ch.e2e.test.E2ETask;
import ch.e2e.test.junit.TestUnit;

import java.lang.reflect.Constructor;

import junit.framework.AssertionFailedError;
import junit.framework.Test;
import junit.framework.TestListener;
import junit.framework.TestResult;

public abstract class E2ETestListener implements TestListener
  {
  public static final String E2E_TEST_LISTENER_KEY = "ch.e2e.ant.gui.junit.TestListener";  

  private static E2ETestListener testListener;
   
  private TestResult result;  
    
  private TestUnit root;
  
  /**
   * Number of ended tests that were E2ETask, reset by each testStarting; subclasses subtract it
   * from the result's run count so tasks are not counted as tests.
   */
  private int taskCount;
    
  public abstract void showStatus(String message, int type);
    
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
   * Wraps the single test in a new TestUnit so later callbacks can record against it.
   */
  public void testStarting(Test test, TestResult result)
    {
    taskCount = 0;
    root = new TestUnit();
    root.addTest(test);
    this.result = result;
    result.addListener(this);
    }
    
  public void testStarting(TestUnit root, TestResult result)
    {
    taskCount = 0;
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
   * The first call creates the listener and caches it in a static field; later calls return the
   * same object.
   */
  public static E2ETestListener getInstance()
    {
		if (testListener==null)
			{
		  testListener=createTestListener();
			}
		return testListener;
    }
    
  /* (non-Javadoc)
   * @see junit.framework.TestListener#addError(junit.framework.Test, java.lang.Throwable)
   */
  public void addError(Test test, Throwable throwable)
    {
    root.addError(test);
    }

  /* (non-Javadoc)
   * @see junit.framework.TestListener#addFailure(junit.framework.Test, junit.framework.AssertionFailedError)
   */
  public void addFailure(Test test, AssertionFailedError assertionFailedError)
    {
    root.addFailure(test);
    }

  /* (non-Javadoc)
   * @see junit.framework.TestListener#endTest(junit.framework.Test)
   */
  public void endTest(Test test)
    {
    if (test instanceof E2ETask)
      {
      taskCount++;
      }
      root.addRunTest(test);
    }

  /* (non-Javadoc)
   * @see junit.framework.TestListener#startTest(junit.framework.Test)
   */
  public void startTest(Test test)
    {
    if (test instanceof E2ETask)
      {
      // Type 1 shows the message as information.
      showStatus("Running Task '"+test.toString()+"'.",1);
      }
    else
      {
      showStatus("Running Test '"+test.toString()+"'.",1);
      }
    }
  
  /**
   * The class named by the property is loaded with this class's loader and needs a public
   * no-argument constructor; any Throwable, such as a missing class, a failing constructor or a
   * type that is not an E2ETestListener, falls back to JUnitTestListener.
   */
  private static E2ETestListener createTestListener()
    {
    E2ETestListener testListener;
    String className = System.getProperty(E2ETestListener.E2E_TEST_LISTENER_KEY);
    if (className == null)
      {
      testListener = new JUnitTestListener();
      }
    else
      {
      try
        {
        Class clazz = Class.forName(className,true,E2ETestListener.class.getClassLoader());
        Constructor constructor = clazz.getConstructor(new Class[] {});
        testListener = (E2ETestListener)constructor.newInstance(new Object[] {});
        }
      catch (Throwable e)
        {
        // use default listener
        testListener = new JUnitTestListener();
        }
      }
    return testListener;
    }
  }
