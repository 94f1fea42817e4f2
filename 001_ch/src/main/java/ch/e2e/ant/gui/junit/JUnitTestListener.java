/*
 * Default E2ETestListener that drives the JUnit GUI views it looks up in JUnitGuiRegistry by class
 * name: counter panel, progress bar, failure detail view, failure list and hierarchy run views,
 * and status line. When a run starts it resets counters and progress, clears the failure list and
 * detail, and sets itself as run context for both run views. During the run, errors and failures
 * are added to a list model as TestFailure entries, and each ended test updates counters and
 * progress on the event dispatch thread. As list and tree run context it provides the failure
 * model, its renderer and the root, and turns a selected entry into a stack trace shown in the
 * detail view.
 */
package ch.e2e.ant.gui.junit;

import ch.e2e.event.EventController;
import ch.e2e.test.E2ETask;
import ch.e2e.test.junit.ListTestRunContext;
import ch.e2e.test.junit.TestUnit;
import ch.e2e.test.junit.TreeTestRunContext;
import ch.e2e.test.junit.event.JUnitTestStartingEvent;
import ch.e2e.test.junit.event.StartTestEvent;

import javax.swing.DefaultListModel;
import javax.swing.ListCellRenderer;
import javax.swing.ListModel;
import javax.swing.SwingUtilities;

import junit.framework.AssertionFailedError;
import junit.framework.Test;
import junit.framework.TestFailure;
import junit.framework.TestResult;

public class JUnitTestListener extends E2ETestListener implements ListTestRunContext, TreeTestRunContext
  {
  /**
   * Changed only on the event dispatch thread, through the runnables in testStarting and
   * testFailed.
   */
  private DefaultListModel listModel = new DefaultListModel();
  
  private ListCellRenderer listCellRenderer = new FailureListCellRenderer();  
    
  protected JUnitTestListener() 
    {
    }
    
  public ListCellRenderer getListCellRenderer()
    {
    return listCellRenderer;
    }
  
  public TestUnit getTreeRoot() 
    {
    return getRoot();
    }
    
  public void testStarting(Test test, TestResult result)
    {
    super.testStarting(test,result);
    EventController.fire(new JUnitTestStartingEvent(this));
    // Total test cases in the started test, used as the progress bar's range and the counter's
    // total.
    int total = test.countTestCases();
    // The counter panel and progress bar are optional, but the failure detail view and both run
    // views are used without a null check, so they must be registered before a run starts.
    CounterPanel counterPanel = (CounterPanel)JUnitGuiRegistry.getInstance().getGui(CounterPanel.class.getName());
    if (counterPanel != null)
      {
      counterPanel.reset();
      counterPanel.setTotal(total);
      counterPanel.setRunValue(0);
      }
    JUnitProgressBar progressBar = (JUnitProgressBar)JUnitGuiRegistry.getInstance().getGui(JUnitProgressBar.class.getName());
    if (progressBar != null)
      {
      progressBar.reset();
      progressBar.start(total);
      }
    FailureDetailView failureView = (FailureDetailView)JUnitGuiRegistry.getInstance().getGui(FailureDetailView.class.getName());  
    failureView.clear();
    SwingUtilities.invokeLater(new Runnable()
      {
      public void run()
        {
        listModel.clear();
        }
      });
    JUnitFailureRunView runFailureView = (JUnitFailureRunView)JUnitGuiRegistry.getInstance().getGui(JUnitFailureRunView.class.getName());
    runFailureView.setRunContext(this);
    JUnitHierarchyRunView runHierarchyView = (JUnitHierarchyRunView)JUnitGuiRegistry.getInstance().getGui(JUnitHierarchyRunView.class.getName());
    runHierarchyView.setRunContext(this);    
    showStatus("Running ...",1);      
    }

  public void testStarting(TestUnit root, TestResult result)
    {
    super.testStarting(root,result);
    EventController.fire(new JUnitTestStartingEvent(this));
    // Same steps as the other testStarting, but the total is counted from the given root.
    int total = getRoot().countTestCases();
    CounterPanel counterPanel = (CounterPanel)JUnitGuiRegistry.getInstance().getGui(CounterPanel.class.getName());
    if (counterPanel != null)
      {
      counterPanel.reset();
      counterPanel.setTotal(total);
      counterPanel.setRunValue(0);
      }
    JUnitProgressBar progressBar = (JUnitProgressBar)JUnitGuiRegistry.getInstance().getGui(JUnitProgressBar.class.getName());
    if (progressBar != null)
      {
      progressBar.reset();
      progressBar.start(total);
      }
    FailureDetailView failureView = (FailureDetailView)JUnitGuiRegistry.getInstance().getGui(FailureDetailView.class.getName());  
    failureView.clear();
    SwingUtilities.invokeLater(new Runnable()
      {
      public void run()
        {
        listModel.clear();
        }
      });
    JUnitFailureRunView runFailureView = (JUnitFailureRunView)JUnitGuiRegistry.getInstance().getGui(JUnitFailureRunView.class.getName());
    runFailureView.setRunContext(this);
    JUnitHierarchyRunView runHierarchyView = (JUnitHierarchyRunView)JUnitGuiRegistry.getInstance().getGui(JUnitHierarchyRunView.class.getName());
    runHierarchyView.setRunContext(this);    
    showStatus("Running ...",1);      
    }
    
  public void showStatus(String message, int type)
    {
    JUnitStatusLine statusLine = (JUnitStatusLine)JUnitGuiRegistry.getInstance().getGui(JUnitStatusLine.class.getName());
    if (statusLine != null)
      {
      statusLine.showStatus(message, type);
      }
    }
  
  /**
   * Posts a Runnable with an empty body; nothing in the views changes when a run finishes.
   */
  public void testFinished(Test test, TestResult result)
    {
    SwingUtilities.invokeLater(new Runnable()
      {
      /* (non-Javadoc)
       * @see java.lang.Runnable#run()
       */
      public void run()
        {
        }
      });  
    }

  /* (non-Javadoc)
   * @see junit.framework.TestListener#addError(junit.framework.Test, java.lang.Throwable)
   */
  public void addError(Test test, Throwable throwable)
    {
    super.addError(test,throwable);
    CounterPanel counterPanel = (CounterPanel)JUnitGuiRegistry.getInstance().getGui(CounterPanel.class.getName());
    if (counterPanel != null)
      {
      // JUnit's TestResult records the error before notifying listeners, so errorCount already
      // includes this one.
      counterPanel.setErrorValue(getResult().errorCount());
      }
    testFailed(test,throwable);
    getRoot().addError(test);
    }

  /* (non-Javadoc)
   * @see junit.framework.TestListener#addFailure(junit.framework.Test, junit.framework.AssertionFailedError)
   */
  public void addFailure(Test test, final AssertionFailedError assertionFailedError)
    {
    super.addFailure(test,assertionFailedError);
    CounterPanel counterPanel = (CounterPanel)JUnitGuiRegistry.getInstance().getGui(CounterPanel.class.getName());
    if (counterPanel != null)
      {
      counterPanel.setFailureValue(getResult().failureCount());
      }
    testFailed(test, assertionFailedError);
    }

  /* (non-Javadoc)
   * @see junit.framework.TestListener#endTest(junit.framework.Test)
   */
  public void endTest(Test test)
    {
    super.endTest(test);
    // Captured now as finals so the posted runnable uses this moment's values; tasks are
    // subtracted, e.g. 5 run with 2 tasks shows 3.
    final int runCount = getResult().runCount() - getTaskCount();
    // False once any failure or error has been recorded, which lets the progress bar show that the
    // run is no longer clean.
    final boolean successful = getResult().wasSuccessful();
    getRoot().addRunTest(test);
    SwingUtilities.invokeLater(new Runnable()
      {
      /* (non-Javadoc)
       * @see java.lang.Runnable#run()
       */
      public void run()
        {
        CounterPanel counterPanel = (CounterPanel)JUnitGuiRegistry.getInstance().getGui(CounterPanel.class.getName());
        if (counterPanel != null)
          {
          counterPanel.setRunValue(runCount);
          }
        JUnitProgressBar progressBar = (JUnitProgressBar)JUnitGuiRegistry.getInstance().getGui(JUnitProgressBar.class.getName());
        if (progressBar != null)
          {
          progressBar.step(runCount,successful);    
          SwingUtilities.updateComponentTreeUI(progressBar);
          }
        }
      });  
    }

  /* (non-Javadoc)
   * @see junit.framework.TestListener#startTest(junit.framework.Test)
   */
  public void startTest(Test test)
    {
    // Fires a StartTestEvent before showing the status; the base class's startTest is not called.
    EventController.fire(new StartTestEvent(this,test));
    if (test instanceof E2ETask)
      {
      showStatus("Running Task '"+test.toString()+"'.",1);
      }
    else
      {
      showStatus("Running Test '"+test.toString()+"'.",1);
      }
    }
    
	/**
   * Is fired when a user selects a failed test in the JList.
   * The detail stacktrace of the test is to be shown in the TextArea. 
   */
  public void testSelected(Object value)
    {
    if (value != null)
      {
      if (value instanceof Test)
        {
        showFailureDetail(((Test)value));
        }
			else if (value instanceof TestFailure)
			  {
			  FailureDetailView failureView = (FailureDetailView)JUnitGuiRegistry.getInstance().getGui(FailureDetailView.class.getName());
			  failureView.showFailure(((TestFailure)value).trace());
			  }
      }
    }
  
  public ListModel getListModel() 
    {
    return listModel;
    }
    
  /**
   * Scans the failure list for the first entry whose failed test is this exact object and shows
   * its trace; with a null test or no match the detail view is cleared.
   */
  private void showFailureDetail(Test test)
    {
    FailureDetailView failureView = (FailureDetailView)JUnitGuiRegistry.getInstance().getGui(FailureDetailView.class.getName());  
		if (test!=null)
			{
			ListModel failures = getListModel();
			for (int i=0;i<failures.getSize();i++)
			  {
				TestFailure failure = (TestFailure)failures.getElementAt(i);
				if (failure.failedTest() == test)
				  {
					failureView.showFailure(failure.trace());
				  return;
					}
				}
      }
    failureView.clear();
    }
  
  /**
   * May be called from the test thread, so the failure is appended on the event dispatch thread.
   */
  public void testFailed(final Test test, final Throwable t)
    {
    SwingUtilities.invokeLater(new Runnable()
      {
      /* (non-Javadoc)
       * @see java.lang.Runnable#run()
       */
      public void run()
        {
        appendFailure(test,t);
        }
      });
    }
    
  private void appendFailure(Test test, Throwable t)
    {
    listModel.addElement(new TestFailure(test,t));
    }
  } // JUnitTestListener
