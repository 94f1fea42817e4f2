/*
 * Builds a panel from inline installer XML in the same way the install frame builds a step, then
 * types into it and clicks it on the event thread. The test checks that the postcondition enables
 * or disables the next button, that checknext blocks finish, and that the panel's properties
 * reflect the chosen radio button.
 */
package ch.e2e.installer.gui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static ch.e2e.ant.gui.AntInputDialogTest.find;

import java.awt.Dimension;
import java.io.StringReader;

import javax.swing.JButton;
import javax.swing.JRadioButton;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import org.junit.Test;

import ch.e2e.dom.DomUtilities;
import ch.e2e.installer.InstallerTools;

/**
 * A panel of an installer XML shown as the install frame shows a step, then typed into and clicked.
 */
public class StandardPanelTest
  {
    @Test
    public void aPanelWithALineBreakAndANestedPanelTakesInputAndAppliesItsRules() throws Exception
      {
        // The form holds a text input user with default admin, a line break, a size radio group, a
        // nested bordered panel, a postcondition requiring a non-empty user, and a checknext that
        // only lets the panel finish while big is not chosen.
        AbstractInstallerPanel panel = InstallerTools.getInstance().createProject(DomUtilities.parse(new StringReader(
            "<installer><panel name='form'><textinput name='user' text='admin'/><linebreak/>"
            + "<radiobutton name='small' group='size' selected='true'/><radiobutton name='big' group='size'/>"
            + "<panel><etchedborder/><textinput name='inner' text='x'/></panel>"
            + "<postcondition><property name='user'/></postcondition><checknext unless='big'/></panel></installer>"),
            false, false)).getPanel("form");
        JButton next = new JButton();
        SwingUtilities.invokeAndWait(() ->
          {
            // check runs before any GUI is built.
            assertTrue(panel.check());
            // The second button is the next button; the postcondition switches its enabled state.
            panel.setButtons(new JButton(), next, new JButton());
            panel.configureGui(new Dimension(400, 300));
            panel.prepare();
            JTextField user = find(panel, JTextField.class).get(0);
            user.selectAll();
            user.replaceSelection("");
            // With user emptied the postcondition on property user fails, so next is disabled;
            // typing any text enables it again.
            assertFalse(next.isEnabled());
            user.replaceSelection("bad user");
            assertTrue(next.isEnabled());
            // Index 1 is the big radio button, in the order the XML declares them.
            find(panel, JRadioButton.class).get(1).doClick();
            // the rule of checknext keeps the panel while big is chosen
            assertFalse(panel.finish());
            // A chosen radio button yields "true" under its own name, while the unchosen one is
            // absent instead of "false".
            assertEquals("bad user", panel.getProperties().get("user"));
            assertEquals("true", panel.getProperties().get("big"));
            assertNull(panel.getProperties().get("small"));
            find(panel, JRadioButton.class).get(0).doClick();
            assertTrue(panel.finish());
          });
      }
  }
