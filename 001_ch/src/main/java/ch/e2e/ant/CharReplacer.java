/*
 * Replaces one character in the value attribute and stores the result in a project property,
 * reusing whichever kind of property already holds that name.
 */
package ch.e2e.ant;

import ch.e2e.util.StringTools;

import org.apache.tools.ant.BuildException;
import org.apache.tools.ant.Task;

public class CharReplacer extends Task
{
  private char oldChar = 0;
  private String newChar;
  private String value; 
  private String property;

  public void execute() throws BuildException
  {
    // A zero char marks oldChar as never set, so the NUL character itself cannot be the one
    // replaced.
    if (oldChar == 0)
    {
      throw new BuildException("The attribute 'oldChar' must be specified.");
    }

    if (value == null)
    {
      throw new BuildException("The attribute 'value' must be specified.");
    }

    if (property == null)
    {
      throw new BuildException("The attribute 'property' must be specified.");
    }

    // Only the first character of newChar counts: oldChar '.', newChar "/x" and value "a.b.c" give
    // "a/b/c"; an empty or absent newChar sends the value to StringTools.removeAll instead.
    if (newChar != null && newChar.length() > 0)
    {
      value = value.replace(oldChar, newChar.charAt(0));
    }
    else
    {
      value = StringTools.removeAll(value, oldChar);
    }

    if (getProject().getUserProperty(property) != null)
    {
      getProject().setUserProperty(property, value);
    }
    else if (getProject().getProperty(property) != null)
    {
      getProject().setProperty(property, value);
    }
    else
    {
      getProject().setNewProperty(property, value);
    }
  }

  public void setValue(String value)
  {
    this.value = value;
  }

  public void setOldChar(char oldChar)
  {
    this.oldChar = oldChar;
  }

  public void setNewChar(String newChar)
  {
    this.newChar = newChar;
  }

  public void setProperty(String property)
  {
    this.property = property;
  }
}
