/*
 * Each test queues one answer per expected dialog on a single daemon thread, then triggers the
 * input on the test thread. The answers run in order: each waits for the next dialog the handler
 * or task shows, records what it displays into seen, then presses a button or closes the dialog.
 * The assertions compare seen with the expected texts and check the resulting properties or
 * request inputs. find walks the Swing component tree recursively to reach the fields, radio
 * buttons, labels and buttons inside the dialogs.
 */
package ch.e2e.ant.gui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Vector;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.function.Function;

import javax.swing.AbstractButton;
import javax.swing.JDialog;
import javax.swing.JRadioButton;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;

import org.apache.tools.ant.Project;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import ch.e2e.ant.AntProjectFactory;
import ch.e2e.ant.MultipleChoiceInputRequest;

/**
 * Questions of a build answered in the dialogs of the input handler and the optionpane task; the
 * test answers each dialog from another thread once it shows.
 */
public class AntInputDialogTest
{
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    /** Answers the dialogs one after the other. */
    private final ExecutorService answers = Executors.newSingleThreadExecutor(task -> {
        // A daemon thread cannot keep the JVM running while it waits for a dialog that never
        // appears; the single thread keeps answers from overlapping.
        Thread thread = new Thread(task);
        thread.setDaemon(true);
        return thread;
    });

    /** What the answering thread saw in the dialogs, in order. */
    private final List<String> seen = new ArrayList<String>();

    @Test(timeout = 60000)
    public void inputDialogAnswersTheInputsOfABuild() throws Exception
    {
        File build = folder.newFile("build.xml");
        // Going by the recorded text, the %DEFAULT% marker makes bob the starting value of the
        // text field; validargs turns the second input into a choice of radio buttons.
        Files.write(build.toPath(), Arrays.asList("<project default='t'><target name='t'>",
            "<input message='Your name? %DEFAULT%bob' addproperty='name'/>",
            "<input message='Size?' validargs='small,big' addproperty='size'/>",
            "</target></project>"));
        Project project = AntProjectFactory.createProject(build);
        project.setInputHandler(AntInputDialog.getInstance());
        // Queued before executeTarget, because executeTarget blocks on each modal dialog until an
        // answer presses its default button.
        answer(dialog -> {
            JTextField field = find(dialog, JTextField.class).get(0);
            seen.add(field.getText());
            field.setText("alice");
            return dialog.getRootPane().getDefaultButton();
        });
        answer(dialog -> {
            List<JRadioButton> choices = find(dialog, JRadioButton.class);
            // Records the first choice's text, whether it is preselected and the second choice's
            // text, expected "smalltruebig", before choosing big.
            seen.add(choices.get(0).getText() + choices.get(0).isSelected() + choices.get(1).getText());
            choices.get(1).setSelected(true);
            return dialog.getRootPane().getDefaultButton();
        });
        project.executeTarget("t");

        assertEquals(Arrays.asList("bob", "smalltruebig"), seen);
        assertEquals("alice", project.getProperty("name"));
        assertEquals("big", project.getProperty("size"));
    }

    @Test(timeout = 60000)
    public void requestsOfTheLibraryBringTheirDefaults() throws Exception
    {
        // The default b must preselect the second radio button, and pressing the default button
        // without any change must give b as the input.
        MultipleChoiceInputRequest request = new MultipleChoiceInputRequest("Pick", new Vector<String>(Arrays.asList("a", "b")));
        request.setDefaultValue("b");
        answer(dialog -> {
            for (JRadioButton choice : find(dialog, JRadioButton.class))
            {
                seen.add(choice.getText() + choice.isSelected());
            }
            return dialog.getRootPane().getDefaultButton();
        });
        AntInputDialog.getInstance().handleInput(request);
        assertEquals(Arrays.asList("afalse", "btrue"), seen);
        assertEquals("b", request.getInput());
        // a text request with a default of its own; closing the dialog gives no input
        ch.e2e.ant.InputRequest text = new ch.e2e.ant.InputRequest("Name? %DEFAULT%ignored");
        text.setDefaultValue("carl");
        answer(dialog -> {
            seen.add(find(dialog, JTextField.class).get(0).getText());
            dialog.dispatchEvent(new java.awt.event.WindowEvent(dialog, java.awt.event.WindowEvent.WINDOW_CLOSING));
            // Returning null makes answer press no button.
            return null;
        });
        AntInputDialog.getInstance().handleInput(text);
        assertEquals("carl", seen.get(2));
        assertNull(text.getInput());
    }

    @Test(timeout = 60000)
    public void promptMayStartWithItsDefault() throws Exception
    {
        // A plain Ant request whose prompt is only the marker and a default must still show bob
        // and return it when confirmed.
        org.apache.tools.ant.input.InputRequest request = new org.apache.tools.ant.input.InputRequest("%DEFAULT%bob");
        answer(dialog -> {
            seen.add(find(dialog, JTextField.class).get(0).getText());
            return dialog.getRootPane().getDefaultButton();
        });
        try
        {
            AntInputDialog.getInstance().handleInput(request);
        }
        finally
        {
            // an answer still waiting for a dialog would answer the next test's
            answers.shutdownNow();
        }
        assertEquals(Arrays.asList("bob"), seen);
        assertEquals("bob", request.getInput());
    }

    @Test(timeout = 60000)
    public void optionPaneAsksYesOrNoAndShowsMessages() throws Exception
    {
        File build = folder.newFile("build.xml");
        Files.write(build.toPath(), Arrays.asList("<project default='t'>",
            "<taskdef resource='ch/e2e/ant/properties/taskdefs.properties'/>",
            "<target name='t'><property name='x' value='now'/><property name='stop' value='old'/>",
            "<optionpane type='question' property='go' title='Go' message='Go ${x}?'/>",
            "<optionpane type='question' property='stop' title='Stop' message='Stop?'/>",
            "<optionpane type='info' title='Done'>All ${x}</optionpane>",
            "</target></project>"));
        Project project = AntProjectFactory.createProject(build);
        // Buttons are matched by the look and feel's own yes, no and OK texts. Answering no to
        // Stop must leave stop unset even though it was set to old before, while yes sets go to
        // true.
        answer(dialog -> button(dialog, UIManager.getString("OptionPane.yesButtonText")));
        answer(dialog -> button(dialog, UIManager.getString("OptionPane.noButtonText")));
        answer(dialog -> button(dialog, UIManager.getString("OptionPane.okButtonText")));
        project.executeTarget("t");

        // Each option pane is a plain JDialog, so answer records its title and label texts; ${x}
        // is expanded both in the message attribute and in nested text.
        assertEquals(Arrays.asList("Go:Go now?", "Stop:Stop?", "Done:All now"), seen);
        assertEquals("true", project.getProperty("go"));
        assertNull(project.getProperty("stop"));
    }

    /**
     * Waits, on the answering thread, for the next dialog to show and to get the focus, then notes
     * its title and label texts (for option panes) and presses the button the action returns, in the
     * event thread. An option pane resets its value on each component-shown event of its dialog, the
     * last of which comes when the window system maps the dialog; the focus comes only after that.
     * The press hides the dialog before the next answer looks.
     */
    private void answer(Function<JDialog, AbstractButton> action)
    {
        answers.submit(() -> {
            JDialog dialog = null;
            // Polls every 50 ms until some JDialog is showing; if several are, the last one in the
            // window list is taken.
            while (dialog == null)
            {
                Thread.sleep(50);
                for (Window window : Window.getWindows())
                {
                    dialog = window instanceof JDialog && window.isShowing() ? (JDialog) window : dialog;
                }
            }
            JDialog shown = dialog;
            boolean[] ready = new boolean[1];
            while (!ready[0])
            {
                Thread.sleep(20);
                // isFocused is read in the event thread through invokeAndWait, every 20 ms, until
                // the shown dialog has the focus.
                SwingUtilities.invokeAndWait(() -> ready[0] = shown.isFocused());
            }
            SwingUtilities.invokeAndWait(() -> {
                // Only plain JDialog windows get their labels recorded; the input handler's
                // dialogs are of another class, since the first test records only what its actions
                // add.
                if (shown.getClass() == JDialog.class)
                {
                    seen.add(shown.getTitle() + ":" + text(shown));
                }
                // The action also runs in the event thread, so it may read and change components;
                // doClick fires the button as a user press would.
                AbstractButton button = action.apply(shown);
                if (button != null)
                {
                    button.doClick();
                }
            });
            return null;
        });
    }

    private static String text(Container container)
    {
        StringBuilder result = new StringBuilder();
        for (javax.swing.JLabel label : find(container, javax.swing.JLabel.class))
        {
            // A label without text adds nothing rather than "null".
            result.append(label.getText() == null ? "" : label.getText());
        }
        return result.toString();
    }

    private static AbstractButton button(Container container, String text)
    {
        for (AbstractButton button : find(container, AbstractButton.class))
        {
            if (text.equals(button.getText()))
            {
                return button;
            }
        }
        // null when no button has the text, and answer then presses nothing.
        return null;
    }

    /**
     * Depth first, each child before its own children, and a matching container is searched as
     * well, so matches come in the order of the component tree; the first radio button found is
     * the first choice.
     */
    public static <T> List<T> find(Container container, Class<T> type)
    {
        List<T> result = new ArrayList<T>();
        for (Component child : container.getComponents())
        {
            if (type.isInstance(child))
            {
                result.add(type.cast(child));
            }
            if (child instanceof Container)
            {
                result.addAll(find((Container) child, type));
            }
        }
        return result;
    }
}
