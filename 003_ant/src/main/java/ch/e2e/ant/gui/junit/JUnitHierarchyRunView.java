/*
 * A "Test Hierarchy" tab showing the run's TestUnit as a tree. Tree selections and activate pass
 * the selected value to the TreeTestRunContext, which shows its failure detail. The view registers
 * itself in JUnitGuiRegistry, and setRunContext must be called before any selection because the
 * listener uses runContext.
 */
package ch.e2e.ant.gui.junit;

import ch.e2e.resource.ImageLoader;
import ch.e2e.test.Testable;
import ch.e2e.test.junit.TreeTestRunContext;

import javax.swing.Icon;
import javax.swing.JTabbedPane;
import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;

public class JUnitHierarchyRunView implements TestRunView
{

	private JUnitTestSuitePanel treePanel;
	private TreeTestRunContext runContext;

	public JUnitHierarchyRunView()
	{
		this.treePanel = new JUnitTestSuitePanel();
		treePanel.getTree().addTreeSelectionListener(new TreeSelectionListener()
		{
			public void valueChanged(TreeSelectionEvent e)
			{
				runContext.testSelected(treePanel.getSelectedValue());
			}
		});
		JUnitGuiRegistry.getInstance().registerGui(this);
	}

	public void setRunContext(TreeTestRunContext runContext)
	{
		this.runContext = runContext;
		// The tree is rebuilt from the context's root, the TestUnit built at run start.
		treePanel.setTestUnit(runContext.getTreeRoot());
	}

	public void addTab(JTabbedPane pane)
	{
		Icon treeIcon = ImageLoader.loadIcon("ch/e2e/gui/junit/hierarchy.gif", true);
		pane.addTab("Test Hierarchy", treeIcon, treePanel, "The test hierarchy");
	}

	public void activate()
	{
		// Re-sends the current selection so the detail view matches this tab when it becomes
		// active.
		runContext.testSelected(treePanel.getSelectedValue());
	}

	public void revealFailure()
	{
	}

	public void clear()
	{
		treePanel.clear();
	}

	public void testSelected(Testable test)
	{
		clear();
	}
}
