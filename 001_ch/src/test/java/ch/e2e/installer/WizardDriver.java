package ch.e2e.installer;

import java.awt.Component;
import java.awt.Container;
import java.awt.Frame;
import java.util.ResourceBundle;

import javax.swing.JButton;
import javax.swing.SwingUtilities;

/**
 * Runs the main method of a wizard (the class named by the first argument, with the other
 * arguments) in this JVM and clicks its next and finish buttons until the wizard ends the JVM.
 */
public class WizardDriver
  {
    public static void main(String[] args) throws Exception
      {
        ResourceBundle texts = ResourceBundle.getBundle("ch.e2e.installer.properties.defaulttranslations");
        String[] mainArgs = new String[args.length - 1];
        System.arraycopy(args, 1, mainArgs, 0, mainArgs.length);
        Class.forName(args[0]).getMethod("main", String[].class).invoke(null, (Object) mainArgs);
        for (int i = 0; i < 300; i++)
          {
            Thread.sleep(200);
            SwingUtilities.invokeAndWait(() ->
              {
                for (Frame frame : Frame.getFrames())
                  {
                    click(frame, texts.getString("next"), texts.getString("finish"));
                  }
              });
          }
        System.exit(1);
      }

    private static void click(Container container, String next, String finish)
      {
        for (Component component : container.getComponents())
          {
            if (component instanceof JButton && component.isShowing() && component.isEnabled()
                && (next.equals(((JButton) component).getText()) || finish.equals(((JButton) component).getText())))
              {
                ((JButton) component).doClick();
                return;
              }
            if (component instanceof Container)
              {
                click((Container) component, next, finish);
              }
          }
      }
  }
