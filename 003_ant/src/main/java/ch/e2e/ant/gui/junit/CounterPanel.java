package ch.e2e.ant.gui.junit;

import ch.e2e.test.Testable;

import java.awt.FlowLayout;

import javax.swing.JLabel;
import javax.swing.JPanel;

/**
 * Shows the number of run tests out of the total, the errors and the failures of the current run.
 * The constructor registers it so JUnitTestListener can find it by class name.
 */
public class CounterPanel extends JPanel
{

	private JLabel runLabel;
	private JLabel errorLabel;
	private JLabel failureLabel;
	private int total;

	public CounterPanel()
	{
		super(new FlowLayout(FlowLayout.LEFT, 10, 0));
		runLabel = new JLabel();
		errorLabel = new JLabel();
		failureLabel = new JLabel();
		add(runLabel);
		add(errorLabel);
		add(failureLabel);
		reset();
		JUnitGuiRegistry.getInstance().registerGui(this);
	}

	/**
	 * Sets the total and all counters to 0.
	 */
	public void reset()
	{
		total = 0;
		setRunValue(0);
		setErrorValue(0);
		setFailureValue(0);
	}

	/**
	 * Only stores the total; it is shown with the next run value.
	 */
	public void setTotal(int total)
	{
		this.total = total;
	}

	public void setRunValue(int value)
	{
		runLabel.setText("Runs: " + value + "/" + total);
	}

	public void setErrorValue(int value)
	{
		errorLabel.setText("Errors: " + value);
	}

	public void setFailureValue(int value)
	{
		failureLabel.setText("Failures: " + value);
	}

	public void testSelected(Testable test)
	{
		reset();
	}

}
