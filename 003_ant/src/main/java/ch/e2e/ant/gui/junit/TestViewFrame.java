package ch.e2e.ant.gui.junit;

import java.awt.GraphicsEnvironment;

import javax.swing.JFrame;

/**
 * Hosts a TestView for test runs started from Ant, where no application provides one.
 */
public class TestViewFrame
{

	private static TestView testView;
	private static JFrame frame;

	/**
	 * Builds a TestView when no views are registered yet; building it registers them. Unless
	 * headless, the view is shown in a frame, again if the frame was closed. A TestView hosted
	 * elsewhere is left alone.
	 */
	public static void ensureShown()
	{
		if (JUnitGuiRegistry.getInstance().getGui(FailureDetailView.class.getName()) == null)
		{
			testView = new TestView();
		}
		if (testView != null && !GraphicsEnvironment.isHeadless()
				&& (frame == null || !frame.isDisplayable()))
		{
			frame = new JFrame("E2E Tests");
			frame.setDefaultCloseOperation(JFrame.DISPOSE_ON_CLOSE);
			frame.getContentPane().add(testView);
			frame.pack();
			frame.setVisible(true);
		}
	}

}
