/*
 * Default listener that also acts as the list and tree run context for the failure and hierarchy
 * views. Each testStarting overload resets the registered GUI parts (counters, progress bar,
 * failure detail, failure list) and binds both views to this listener; the overloads differ only
 * in how the root is obtained. During the run, JUnit callbacks update the counters and progress
 * bar on the Swing event thread and queue each failure into listModel, which the failure view
 * displays. Selections in the views come back through testSelected, which shows the matching trace
 * in FailureDetailView.
 */
package ch.e2e.ant.gui.junit;

import ch.e2e.event.EventController;
import ch.e2e.test.E2ETask;
import ch.e2e.test.E2ETestcase;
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

/**
 * Tracks the run of the test
 *
 */
public class JUnitTestListener extends E2ETestListener implements ListTestRunContext, TreeTestRunContext
{

	/**
	 * Holds TestFailure entries; it is changed only from runnables queued on the event thread.
	 */
	private DefaultListModel listModel;
	private ListCellRenderer listCellRenderer;

	protected JUnitTestListener()
	{
		this.listModel = new DefaultListModel();
		this.listCellRenderer = new FailureListCellRenderer();
	}

	public ListCellRenderer getListCellRenderer()
	{
		return listCellRenderer;
	}

	public TestUnit getTreeRoot()
	{
		return super.getRoot();
	}
  
  public void testStarting(Test test, TestResult result)
	{
    
    super.testStarting(test, result);
    
    TestViewFrame.ensureShown();
    
    EventController.fire(new JUnitTestStartingEvent(this));
    
        // The count of test cases under the started test; a suite with 12 tests sets the counter
        // total and progress maximum to 12.
        int total = test.countTestCases();
        // Counter panel and progress bar are optional: the registry returns null when none was
        // registered, and they are skipped.
        CounterPanel counterPanel = (CounterPanel) JUnitGuiRegistry.getInstance().getGui(CounterPanel.class.getName());
        if (counterPanel != null)
        {
          counterPanel.reset();
          counterPanel.setTotal(total);
          counterPanel.setRunValue(0);
        }
        JUnitProgressBar progressBar = (JUnitProgressBar) JUnitGuiRegistry.getInstance().getGui(JUnitProgressBar.class.getName());
        if (progressBar != null){
          progressBar.reset();
          // start sets the maximum and then resets the bar again.
          progressBar.start(total);
        }

        // FailureDetailView and both run views are used without a null check, so they must have
        // registered before a run starts.
        FailureDetailView failureView = (FailureDetailView) JUnitGuiRegistry.getInstance().getGui(FailureDetailView.class.getName());
        failureView.clear();

        // Cleared on the event thread, after the failures still queued from the previous run.
        SwingUtilities.invokeLater(new Runnable()
        {
          public void run()
          {
            listModel.clear();
          }
        });

        // reset list views

        JUnitFailureRunView runFailureView = (JUnitFailureRunView) JUnitGuiRegistry.getInstance().getGui(
            JUnitFailureRunView.class.getName());
        // Views are bound to this context after the clear of listModel is queued, so they never
        // show failures from the previous run.
        runFailureView.setRunContext(JUnitTestListener.this);

        JUnitHierarchyRunView runHierarchyView = (JUnitHierarchyRunView) JUnitGuiRegistry.getInstance().getGui(
            JUnitHierarchyRunView.class.getName());
        runHierarchyView.setRunContext(JUnitTestListener.this);

        showStatus("Running ...", 1);
	}

	/**
	 * This method should be used if the root is already initialized
	 */
  public void testStarting(TestUnit root, TestResult result)
  {
    
    super.testStarting(root, result);
    
    TestViewFrame.ensureShown();
    
    EventController.fire(new JUnitTestStartingEvent(this));
    
        // The total is taken from the root just set by super.testStarting.
        int total = getRoot().countTestCases();
        CounterPanel counterPanel = (CounterPanel) JUnitGuiRegistry.getInstance().getGui(CounterPanel.class.getName());
        if (counterPanel != null)
        {
          counterPanel.reset();
          counterPanel.setTotal(total);
          counterPanel.setRunValue(0);
        }
        JUnitProgressBar progressBar = (JUnitProgressBar) JUnitGuiRegistry.getInstance().getGui(JUnitProgressBar.class.getName());
        if (progressBar != null){
          progressBar.reset();
          progressBar.start(total);
        }

        FailureDetailView failureView = (FailureDetailView) JUnitGuiRegistry.getInstance().getGui(FailureDetailView.class.getName());
        failureView.clear();

        // Cleared on the event thread, after the failures still queued from the previous run.
        SwingUtilities.invokeLater(new Runnable()
        {
          public void run()
          {
            listModel.clear();
          }
        });

        // reset list views

        JUnitFailureRunView runFailureView = (JUnitFailureRunView) JUnitGuiRegistry.getInstance().getGui(
            JUnitFailureRunView.class.getName());
        runFailureView.setRunContext(JUnitTestListener.this);

        JUnitHierarchyRunView runHierarchyView = (JUnitHierarchyRunView) JUnitGuiRegistry.getInstance().getGui(
            JUnitHierarchyRunView.class.getName());
        runHierarchyView.setRunContext(JUnitTestListener.this);

        showStatus("Running ...", 1);
  }
	/**
	 * Shows some string to user on the statuslabel
	 * @param message
	 */
	public void showStatus(String message, int statusLevel) {
		// The message is dropped when no status line is registered.
		JUnitStatusLine statusLine = (JUnitStatusLine)JUnitGuiRegistry.getInstance().getGui(JUnitStatusLine.class.getName());
		if(statusLine != null)
			statusLine.showStatus(message, statusLevel);
	}


  public void testFinished(Test test, TestResult result)
	{
    SwingUtilities.invokeLater(new Runnable()
    {
      public void run()
      {
      }
    });
	}

	public void addError(Test test, Throwable throwable)
	{
    super.addError(test, throwable);
		// JUnit's TestResult records the error before notifying listeners, so errorCount already
		// includes this one.
		CounterPanel counterPanel = (CounterPanel) JUnitGuiRegistry.getInstance().getGui(CounterPanel.class.getName());
		if (counterPanel != null)
			counterPanel.setErrorValue(getResult().errorCount());
		// Queues the failure for the failure list on the event thread.
		testFailed(test, throwable);
    
    getRoot().addError(test);
	}

	public void addFailure(Test test, AssertionFailedError assertionFailedError)
	{
    super.addFailure(test, assertionFailedError);
		CounterPanel counterPanel = (CounterPanel) JUnitGuiRegistry.getInstance().getGui(CounterPanel.class.getName());
		if (counterPanel != null)
			counterPanel.setFailureValue(getResult().failureCount());
		testFailed(test, assertionFailedError);
	}

	public void endTest(Test test)
	{
    super.endTest(test);
		// Tasks are excluded from the shown run count: 7 tests run with 2 tasks finished shows 5.
		// Both values are captured here so the queued runnable shows the numbers from this moment.
		final int runCount = getResult().runCount() - getTaskCount();
		// wasSuccessful covers the whole run so far, so after any failure or error every later
		// step keeps the bar red.
		final boolean successful = getResult().wasSuccessful();
    
    getRoot().addRunTest(test);

		SwingUtilities.invokeLater(new Runnable()
		{
			public void run()
			{
				CounterPanel counterPanel = (CounterPanel) JUnitGuiRegistry.getInstance().getGui(CounterPanel.class.getName());
				if (counterPanel != null)
					counterPanel.setRunValue(runCount);
				
        JUnitProgressBar progressBar = (JUnitProgressBar) JUnitGuiRegistry.getInstance().getGui(JUnitProgressBar.class.getName());
				if (progressBar != null)
				{
					progressBar.step(runCount, successful);
					SwingUtilities.updateComponentTreeUI(progressBar);
				}
			}
		});
	}

	public void startTest(Test test)
	{
		// Other listeners learn of the test through the event before the status line changes.
		EventController.fire(new StartTestEvent(this, test));
		if(test instanceof E2ETask)
			showStatus("Running Task '" + test.toString() + "'.", 1);
		else
			showStatus("Running Test '" + test.toString() + "'.", 1);
	}

	/**
	 * The tree passes a Test and the failure list a TestFailure; null and other types are ignored.
	 */
	public void testSelected(Object value)
	{
		if (value != null)
		{
			if (value instanceof Test)
			{
				showFailureDetail((Test) value);
			}
			else if (value instanceof TestFailure)
			{
				FailureDetailView failureView = (FailureDetailView) JUnitGuiRegistry.getInstance().getGui(
						FailureDetailView.class.getName());
				failureView.showFailure(((TestFailure) value).trace());
			}
		}
	}

	public ListModel getListModel()
	{
		return listModel;
	}

	private void showFailureDetail(Test test)
	{
		FailureDetailView failureView = (FailureDetailView) JUnitGuiRegistry.getInstance().getGui(
				FailureDetailView.class.getName());
		// A test case's failures are recorded for the test it runs, as in TestUnit.isFailure.
		if (test instanceof E2ETestcase)
			test = ((E2ETestcase) test).getTest();
		// A test case whose getTest returns null falls through to clearing the detail view.
		if (test != null)
		{
			ListModel failures = getListModel();
			for (int i = 0; i < failures.getSize(); i++)
			{
				TestFailure failure = (TestFailure) failures.getElementAt(i);
				// Failures are matched by identity, and the trace of the first match is shown;
				// with no match the detail view is cleared.
				if (failure.failedTest() == test)
				{
					failureView.showFailure(failure.trace());
					return;
				}
			}
		}
		failureView.clear();
	}

	public void testFailed(final Test test, final Throwable t)
	{
		// JUnit reports failures on its own thread, so the append is deferred to the event thread
		// where the list model is read.
		SwingUtilities.invokeLater(new Runnable()
		{
			public void run()
			{
				appendFailure(test, t);
			}
		});
	}

	private void appendFailure(Test test, Throwable t)
	{
		listModel.addElement(new TestFailure(test, t));
	}
}
