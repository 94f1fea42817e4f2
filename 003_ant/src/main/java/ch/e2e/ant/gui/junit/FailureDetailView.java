package ch.e2e.ant.gui.junit;

import ch.e2e.test.Testable;

import java.awt.Font;

import javax.swing.JComponent;
import javax.swing.JTextArea;

/**
 * Shows the trace of the selected failure in a read-only text area. The constructor registers it
 * so JUnitTestListener can find it by class name.
 */
public class FailureDetailView
{

	private JTextArea textArea;

	public FailureDetailView()
	{
		this.textArea = new JTextArea();
		textArea.setFont(new Font("Dialog", Font.PLAIN, 12));
		textArea.setEditable(false);
		JUnitGuiRegistry.getInstance().registerGui(this);
	}

	public JComponent getComponent()
	{
		return textArea;
	}

	/**
	 * Shows the trace from its first line.
	 */
	public void showFailure(String trace)
	{
		textArea.setText(trace);
		textArea.setCaretPosition(0);
	}

	public void clear()
	{
		textArea.setText("");
	}

	public void testSelected(Testable test)
	{
		clear();
	}

}
