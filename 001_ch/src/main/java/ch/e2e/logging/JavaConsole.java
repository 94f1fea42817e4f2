/*
 * A single Swing window that registers itself with both the System.out and System.err redirectors,
 * so each completed line printed afterwards is appended to a read-only monospaced text area.
 * getInstance builds, registers and shows the window on its first call. revertVisibility toggles
 * it, creating it first if needed. Because closing the window only hides it, the instance and its
 * registrations stay in place.
 */
package ch.e2e.logging;

import ch.e2e.io.OutputDestination;
import ch.e2e.io.SystemErrRedirector;
import ch.e2e.io.SystemOutRedirector;

import java.awt.Font;

import javax.swing.JFrame;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.SwingUtilities;

/**
 * A window showing everything written to System.out and System.err.
 */
public class JavaConsole extends JFrame implements OutputDestination
  {
    private static JavaConsole instance;

    private JTextArea textArea = new JTextArea(25, 80);

    private JavaConsole()
      {
        super("Java Console");
        textArea.setEditable(false);
        textArea.setFont(new Font(Font.MONOSPACED, Font.PLAIN, 12));
        getContentPane().add(new JScrollPane(textArea));
        setDefaultCloseOperation(HIDE_ON_CLOSE);
        pack();
        // Getting these instances installs the redirectors as System.out and System.err if that
        // has not happened yet, so lines printed before this point never appear in the console.
        SystemOutRedirector.getInstance().addOutputDestination(this);
        SystemErrRedirector.getInstance().addOutputDestination(this);
      }

    /**
     * Creates and shows the console on the first call.
     */
    public static synchronized JavaConsole getInstance()
      {
        if (instance == null)
          {
            instance = new JavaConsole();
            instance.setVisible(true);
          }
        return instance;
      }

    /**
     * Shows the console if it is hidden or not yet created, and hides it if it is shown.
     */
    public static synchronized void revertVisibility()
      {
        if (instance == null)
          {
            getInstance();
          }
        else
          {
            instance.setVisible(!instance.isVisible());
          }
      }

    public void print(final String text)
      {
        // Redirected writes can arrive on any thread, so the append is queued on the event
        // dispatch thread and the text area is only touched there.
        SwingUtilities.invokeLater(new Runnable()
          {
            public void run()
              {
                textArea.append(text);
              }
          });
      }

    public void println(String text)
      {
        print(text + System.lineSeparator());
      }

    public void println()
      {
        print(System.lineSeparator());
      }
  }
