// An example of the shared library's Swing parts, started from the README as a single source file:
// a command bar with the progress item, an Ant run through AntStarter with its console window, and
// the option editor.
import ch.e2e.ant.AntProjectFactory;
import ch.e2e.ant.AntStarter;
import ch.e2e.ant.gui.AntConsole;
import ch.e2e.ant.gui.AntConsoleFactory;
import ch.e2e.resource.Translator;
import ch.e2e.swing.E2ECommandBar;
import ch.e2e.swing.IndeterminateProgressStatusBarItem;
import ch.e2e.swing.ModalDialog;
import ch.e2e.test.XMLCompare;
import ch.e2e.test.options.BooleanOption;
import ch.e2e.test.options.IntegerOption;
import ch.e2e.test.options.Option;
import ch.e2e.test.options.StringOption;
import ch.e2e.test.swing.OptionPanel;

import com.jidesoft.plaf.LookAndFeelFactory;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.List;
import java.util.Locale;

import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

import org.apache.tools.ant.BuildException;
import org.apache.tools.ant.Project;

public class LibraryExample {

  private final File buildFile;

  private final String target;

  private final JFrame frame = new JFrame("Library example");

  private final IndeterminateProgressStatusBarItem progress = new IndeterminateProgressStatusBarItem("build");

  private JFrame consoleFrame;

  private AntConsole console;

  private final List<Option> options = new ArrayList<Option>();

  private final Collection<Option> advancedOptions = new XMLCompare().getAdvancedOptions().values();

  /**
   * Arguments: the build file (default example/library/build.xml) and the target (default the
   * build file's own).
   */
  public static void main(String[] args) {
    File buildFile = new File(args.length > 0 ? args[0] : "example/library/build.xml");
    String target = args.length > 1 ? args[1] : null;
    SwingUtilities.invokeLater(() -> new LibraryExample(buildFile, target).show());
  }

  public LibraryExample(File buildFile, String target) {
    this.buildFile = buildFile;
    this.target = target;
    options.addAll(Arrays.asList(new StringOption("Name", "name", "example", 0),
        new IntegerOption("Count", "count", 3, 1, 10, 1),
        new BooleanOption("Verbose", "verbose", Boolean.FALSE, "yes", "no", 2)));
  }

  private void show() {
    // The JIDE look-and-feel extension must be installed before the command and status bar parts paint.
    LookAndFeelFactory.installJideExtension();
    E2ECommandBar commandBar = new E2ECommandBar();
    commandBar.add(button("Run " + buildFile.getName(), e -> runBuild()));
    commandBar.add(button("Options...", e -> editOptions()));
    commandBar.addSeparator(new Dimension(10, 20));
    commandBar.add(progress);
    frame.getContentPane().add(commandBar, BorderLayout.NORTH);
    frame.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
    frame.setSize(500, 120);
    frame.setVisible(true);
  }

  private static JButton button(String text, java.awt.event.ActionListener action) {
    JButton result = new JButton(text);
    result.addActionListener(action);
    return result;
  }

  /**
   * Runs the build on a thread of its own, with its output in the console window and the progress
   * item moving while it runs.
   */
  private void runBuild() {
    if (console == null) {
      console = AntConsoleFactory.getConsoleInstance();
      console.setDebugLevel(AntConsole.INFO);
      consoleFrame = new JFrame("Ant console");
      consoleFrame.getContentPane().add((Component) console);
      consoleFrame.pack();
      consoleFrame.setLocation(frame.getX(), frame.getY() + frame.getHeight());
    }
    console.clear();
    consoleFrame.setVisible(true);
    progress.start();
    new Thread(() -> {
      String error = null;
      try {
        Project project = AntProjectFactory.createProject(buildFile, console);
        AntStarter.getInstance().start(project, target != null ? target : project.getDefaultTarget());
      }
      catch (BuildException e) {
        error = e.getMessage();
      }
      String failure = error;
      SwingUtilities.invokeLater(() -> {
        progress.stop();
        if (failure != null) {
          console.log(failure, AntConsole.ERR);
          JOptionPane.showMessageDialog(frame, failure, "Build failed", JOptionPane.ERROR_MESSAGE);
        }
      });
    }).start();
  }

  /**
   * Opens the option editor; OK takes the values typed and prints them, Cancel leaves them as they were.
   */
  private void editOptions() {
    ModalDialog dialog = new ModalDialog(frame, "Options", "Options", "The example's options", null,
        ModalDialog.OK_BUTTON | ModalDialog.CANCEL_BUTTON);
    OptionPanel panel = new OptionPanel(dialog, null, new Translator("ch.e2e.test.translations", Locale.getDefault()));
    panel.setOptions(options, advancedOptions, false, true);
    dialog.add(panel);
    if (dialog.showDialog() == ModalDialog.OK) {
      panel.persist(true);
      for (Option option : options) {
        System.out.println(option.getName() + " = " + option.getValue());
      }
      for (Option option : advancedOptions) {
        System.out.println(option.getName() + " = " + option.getValue());
      }
    }
    dialog.dispose();
  }
}
