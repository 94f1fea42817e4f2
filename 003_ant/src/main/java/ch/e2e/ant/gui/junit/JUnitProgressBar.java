/*
 * Progress bar for a test run that stays green until the first unsuccessful step, then red until
 * reset. It registers itself in JUnitGuiRegistry so the listener can drive it.
 */
package ch.e2e.ant.gui.junit;

import ch.e2e.test.Testable;

import java.awt.Color;

import javax.swing.JProgressBar;

public class JUnitProgressBar extends JProgressBar
{

	boolean error = false;

	public JUnitProgressBar()
	{
		super();
		setForeground(getStatusColor());
		setStringPainted(true);
		setString("");
		JUnitGuiRegistry.getInstance().registerGui(this);
	}

	private Color getStatusColor()
	{
		return error ? Color.red : Color.green;
	}

	public void reset()
	{
		error = false;
		setForeground(getStatusColor());
		// Value and label are reset only while the bar is visible; the colour is reset either way.
		if (isVisible())
		{
			setValue(0);
			setString("");
		}
	}

	public void start(int total)
	{
		setMaximum(total);
		reset();
	}

	public void step(int value, boolean successful)
	{
		setValue(value);
		// Red sticks once set: step(3, false) then step(4, true) stays red.
		if (!error && !successful)
		{
			error = true;
			setForeground(getStatusColor());
		}
	}

	public void testSelected(Testable test)
	{
		reset();
	}

}
