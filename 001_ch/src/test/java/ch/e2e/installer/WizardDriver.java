package ch.e2e.installer;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dialog;
import java.awt.Window;
import java.util.Arrays;
import java.util.ResourceBundle;

import javax.swing.JButton;
import javax.swing.SwingUtilities;

/**
 * Runs the main method of a wizard (the class named by the first argument, with the other
 * arguments) in this JVM and clicks its next and finish buttons until the wizard ends the JVM. An
 * input dialog of its build is answered with Cancel where it offers one, else with OK.
 */
public class WizardDriver
  {
    public static void main(String[] args) throws Exception
      {
        ResourceBundle texts = ResourceBundle.getBundle("ch.e2e.installer.properties.defaulttranslations");
        ResourceBundle dialogTexts = ResourceBundle.getBundle("ch.e2e.swing.translations");
        String[] mainArgs = new String[args.length - 1];
        System.arraycopy(args, 1, mainArgs, 0, mainArgs.length);
        Class.forName(args[0]).getMethod("main", String[].class).invoke(null, (Object) mainArgs);
        for (int i = 0; i < 300; i++)
          {
            Thread.sleep(200);
            SwingUtilities.invokeAndWait(() ->
              {
                for (Window window : Window.getWindows())
                  {
                    if (window instanceof Dialog)
                      {
                        if (!click(window, dialogTexts.getString("modal.dialog.cancel")))
                          {
                            click(window, dialogTexts.getString("modal.dialog.ok"));
                          }
                      }
                    else
                      {
                        click(window, texts.getString("next"), texts.getString("finish"));
                      }
                  }
              });
          }
        System.exit(1);
      }

    /** Clicks the first showing, enabled button with one of the texts and tells whether there was one. */
    private static boolean click(Container container, String... texts)
      {
        for (Component component : container.getComponents())
          {
            if (component instanceof JButton && component.isShowing() && component.isEnabled()
                && Arrays.asList(texts).contains(((JButton) component).getText()))
              {
                ((JButton) component).doClick();
                return true;
              }
            if (component instanceof Container && click((Container) component, texts))
              {
                return true;
              }
          }
        return false;
      }
  }
