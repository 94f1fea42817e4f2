package ch.e2e.ant;

import java.awt.Component;

import javax.swing.JOptionPane;

import org.apache.tools.ant.BuildException;
import org.apache.tools.ant.PropertyHelper;
import org.apache.tools.ant.Task;
import org.apache.tools.ant.types.EnumeratedAttribute;

/**
 * Ant task for opening dialogs which can be used to get users inputs
 * into build scripts.
 *
 */
public class OptionPane extends Task {
    /**
     * Static, so one parent is shared by every instance of the task.
     */
    private static Component parent;
    private String message;
    private String title;
    /**
     * Without a type attribute this stays 0, which equals JOptionPane.ERROR_MESSAGE.
     */
    private int type;
    private String property;

    /**
     * Set the parent of the dialog.
     * @param parent parent
     */
    public static void setParent(Component parent) {
        OptionPane.parent = parent;
    }

    /**
     * Execute the ANT task.
     *
     * @throws BuildException on error
     */
    public void execute() throws BuildException {
        if(this.message == null) {
            throw new BuildException("The attribute " +
                 "message must be set.");
        }

        // build the strings
        final String message = PropertyHelper.getPropertyHelper(getProject()).
          replaceProperties("", this.message, null);

        // A yes/no dialog appears only for type question combined with a property; a question
        // without a property shows a plain message box.
        if(this.type == JOptionPane.QUESTION_MESSAGE && this.property != null) {
            final int result = JOptionPane.showConfirmDialog(parent, message,
                  this.title, JOptionPane.YES_NO_OPTION, this.type);

            // OK_OPTION and YES_OPTION have the same value, so this tests for the Yes button.
            if(result == JOptionPane.OK_OPTION) {
                // set the property to be true
                if(getProject().getUserProperty(this.property) != null) {
                    // Whichever kind of property already exists is updated; a new one is created
                    // only when it is absent.
                    getProject().setUserProperty(this.property, "true");
                }
                else if(getProject().getProperty(this.property) != null) {
                    getProject().setProperty(this.property, "true");
                }
                else {
                    getProject().setNewProperty(this.property, "true");
                }
            }
            else {
                // make sure it is unset
                // Any answer other than Yes, including closing the dialog, ends up here.
                AntProjectFactory.removeProperty(getProject(), this.property);
            }
        }
        else {
            JOptionPane.showMessageDialog(parent, message,
                 title == null ? "" : title, this.type);
        }
    }

    /**
     * Set the message.
     *
     * @param message - set the field text to this value
     */
    public void addText(String message) {
        // Nested text and the message attribute share one field; whichever is set last is shown.
        this.message = message;
    }

    /**
     * Set the message option's value.
     *
     * @param message set the message option's value
     */
    public void setMessage(String message) {
        this.message = message;
    }

    /**
     * Set the property.
     * @param property the property value
     */
    public void setProperty(String property) {
        this.property = property;
    }

    /**
     * Set the title.
     * @param title the title of this task
     */
    public void setTitle(String title) {
        this.title = title;
    }

    /**
     * Set the type option's value.
     * @param type set the type option's value
     */
    public void setType(Type type) {
        // The attribute is mapped to a JOptionPane message constant; "plain" becomes -1.
        this.type = Type.toType(type.getValue());
    }

    /**
     * Message type attribute.
     *
     */
    public static class Type extends EnumeratedAttribute {

        /**
         * Return the message type values.
         *
         * @return info, warn, error, question or plain
         */
        public String[] getValues() {
            return new String[] {"info", "warn", "error", "question", "plain"};
        }

        /**
         * Convert a string into a type.
         *
         * @param type - info, warn, error or question
         *
         * @return the message type as defined by JOptionPane
         */
        public static int toType(String type) {
            if("info".equals(type)) {
                return JOptionPane.INFORMATION_MESSAGE;
            }
            else if("warn".equals(type)) {
                return JOptionPane.WARNING_MESSAGE;
            }
            else if("error".equals(type)) {
                return JOptionPane.ERROR_MESSAGE;
            }
            else if("question".equals(type)) {
                return JOptionPane.QUESTION_MESSAGE;
            }
            else {
                // "plain" lands here, and -1 is the value of JOptionPane.PLAIN_MESSAGE.
                return -1;
            }
        }
    }
}
