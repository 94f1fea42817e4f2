/*
 * A "Failures" tab showing the failures of a test run in a single-selection list. The list takes
 * its model and renderer from a ListTestRunContext, and each selection hands the selected element
 * back to that context, which shows its detail. The view registers itself in JUnitGuiRegistry
 * under its class name so the listener can find it and bind it at the start of a run.
 * setRunContext must precede any selection, since testSelected uses runContext.
 */
package ch.e2e.ant.gui.junit;

import ch.e2e.resource.ImageLoader;
import ch.e2e.test.Testable;
import ch.e2e.test.junit.ListTestRunContext;

import java.awt.Font;

import javax.swing.DefaultListModel;
import javax.swing.Icon;
import javax.swing.JList;
import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;
import javax.swing.ListModel;
import javax.swing.ListSelectionModel;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

public class JUnitFailureRunView implements TestRunView
{

	private JList failureList;
	private ListTestRunContext runContext;

	public JUnitFailureRunView()
	{
		this.failureList = new JList();
		failureList.setFont(new Font("Dialog", Font.PLAIN, 12));
		failureList.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		failureList.setVisibleRowCount(5);
		failureList.addListSelectionListener(new ListSelectionListener()
		{
			public void valueChanged(ListSelectionEvent e)
			{
				testSelected();
			}
		});
		JUnitGuiRegistry.getInstance().registerGui(this);
	}

	public void setRunContext(ListTestRunContext runContext)
	{
		// With JUnitTestListener as the context, this is its shared failure model, so the list
		// reflects failures as the listener appends them.
		failureList.setModel(runContext.getListModel());
		failureList.setCellRenderer(runContext.getListCellRenderer());
		this.runContext = runContext;
	}

	public void activate()
	{
		testSelected();
	}

	public void testSelected(Testable test)
	{
		clear();
	}

	private void testSelected()
	{
		int index = failureList.getSelectedIndex();
		// An index of -1 means nothing is selected, so nothing is passed on.
		if (index != -1)
		{
			runContext.testSelected(failureList.getModel().getElementAt(index));
		}
	}

	public void addTab(JTabbedPane pane)
	{
		JScrollPane scrollPane = new JScrollPane(failureList, JScrollPane.VERTICAL_SCROLLBAR_ALWAYS,
				JScrollPane.HORIZONTAL_SCROLLBAR_ALWAYS);

		Icon errorIcon = ImageLoader.loadIcon("ch/e2e/gui/junit/error.gif", true);

		pane.addTab("Failures", errorIcon, scrollPane, "The list of failed tests");
	}


	public void clear()
	{
		ListModel model = failureList.getModel();
		// Only a DefaultListModel can be emptied here; bound to JUnitTestListener, this empties
		// the listener's own failure model.
		if (model != null && model instanceof DefaultListModel)
		{
			((DefaultListModel) model).clear();
		}
	}
}
