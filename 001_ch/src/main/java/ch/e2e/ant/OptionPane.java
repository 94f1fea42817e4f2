/*
 * Shows a Swing dialog with a property-expanded message. A question type with a property set asks
 * yes or no. Yes sets the property to "true" through the same kind of property that already holds
 * the name, and any other answer removes it. All other cases show a plain message dialog. The
 * owner component is held statically and shared by every instance.
 */
package ch.e2e.ant;

import java.awt.Component;

import javax.swing.JOptionPane;

import org.apache.tools.ant.BuildException;
import org.apache.tools.ant.PropertyHelper;
import org.apache.tools.ant.Task;
import org.apache.tools.ant.types.EnumeratedAttribute;

public class OptionPane extends Task
{
  private static Component parent;

  private String message;
  private String title;
  /**
   * Stays 0 until setType runs, and 0 equals JOptionPane.ERROR_MESSAGE, so an untyped pane shows
   * as an error dialog.
   */
  private int type;
  private String property;

  public static void setParent(Component parent)
  {
    OptionPane.parent = parent;
  }

  public OptionPane()
  {}

  public void execute() throws BuildException
  {
    if (message == null)
    {
      throw new BuildException("The attribute message must be set.");
    }

    String message = PropertyHelper.getPropertyHelper(getProject()).replaceProperties("", this.message, null);

    if (type == JOptionPane.QUESTION_MESSAGE && property != null)
    {
      int result = JOptionPane.showConfirmDialog(parent, message, title, JOptionPane.YES_NO_OPTION, type);

      if (result == JOptionPane.YES_OPTION)
      {
        if (getProject().getUserProperty(property) != null)
        {
          getProject().setUserProperty(property, "true");
        }
        else if (getProject().getProperty(property) != null)
        {
          getProject().setProperty(property, "true");
        }
        else
        {
          getProject().setNewProperty(property,  "true");
        }
      }
      else
      {
        // Closing the dialog or pressing No both land here and clear the property.
        AntProjectFactory.removeProperty(getProject(), property);
      }
    }
    else
    {
      JOptionPane.showMessageDialog(parent, message, title == null ? "" : title, type);
    }
  }

  /**
   * Nested text replaces the message attribute; whichever is applied last wins.
   */
  public void addText(String message)
  {
    this.message = message;
  }

  public void setMessage(String message)
  {
    this.message = message;
  }

  public void setProperty(String property)
  {
    this.property = property;
  }

  public void setTitle(String title)
  {
    this.title = title;
  }

  public void setType(Type type)
  {
    this.type = Type.toType(type.getValue());
  }

  // ----------------------------------------------------------------------
  // Enums
  // ----------------------------------------------------------------------

  public static class Type extends EnumeratedAttribute
  {
    public String[] getValues()
    {
      return new String[] { "info", "warn", "error", "question", "plain" };
    }

    /**
     * Maps each value of getValues to its JOptionPane message type; any other string, "plain"
     * included, gives PLAIN_MESSAGE.
     */
    public static int toType(String type)
    {
      int result;

      if ("info".equals(type)) result = JOptionPane.INFORMATION_MESSAGE;
      else if ("warn".equals(type)) result = JOptionPane.WARNING_MESSAGE;
      else if ("error".equals(type)) result = JOptionPane.ERROR_MESSAGE;
      else if ("question".equals(type)) result = JOptionPane.QUESTION_MESSAGE;
      else result = JOptionPane.PLAIN_MESSAGE;

      return result;
    }
  }
}
