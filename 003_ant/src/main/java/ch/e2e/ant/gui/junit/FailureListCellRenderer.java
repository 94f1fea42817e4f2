package ch.e2e.ant.gui.junit;

import ch.e2e.resource.ImageLoader;

import java.awt.Component;

import javax.swing.DefaultListCellRenderer;
import javax.swing.Icon;
import javax.swing.JList;

import junit.framework.TestFailure;

/**
 * Renders a TestFailure as the name of the failed test, with a failure icon for an assertion and an
 * error icon for any other exception.
 */
public class FailureListCellRenderer extends DefaultListCellRenderer
{

	private Icon failureIcon;
	private Icon errorIcon;

	public FailureListCellRenderer()
	{
		super();
		failureIcon = ImageLoader.loadIcon("ch/e2e/gui/junit/failure.gif", true);
		errorIcon = ImageLoader.loadIcon("ch/e2e/gui/junit/error.gif", true);
	}

	public Component getListCellRendererComponent(JList list, Object value, int index,
			boolean isSelected, boolean cellHasFocus)
	{
		super.getListCellRendererComponent(list, value, index, isSelected, cellHasFocus);
		// Values other than TestFailure keep the default rendering.
		if (value instanceof TestFailure)
		{
			TestFailure failure = (TestFailure) value;
			setText(failure.failedTest().toString());
			setIcon(failure.isFailure() ? failureIcon : errorIcon);
		}
		return this;
	}

}
