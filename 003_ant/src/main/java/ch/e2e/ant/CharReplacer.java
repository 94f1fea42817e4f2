package ch.e2e.ant;

import ch.e2e.util.StringTools;

import org.apache.tools.ant.BuildException;
import org.apache.tools.ant.Task;

public class CharReplacer extends Task 
{
  private char oldChar;
  private String newChar;
  private String value;
  private String property;
  
  public CharReplacer()
  {
    // '\0' marks oldChar as unset, so a NUL character can never be used as oldChar.
    oldChar = '\0';
  }
  
  public void execute() throws BuildException 
  {
    // check the mandatory attributes. ignore the newChar attribute, because
    // if not set the occurrences of oldChar will be removed
    if (oldChar=='\0')
      throw new BuildException("The attribute 'oldChar' must be specified.");
    if (value==null)
      throw new BuildException("The attribute 'value' must be specified.");
    if (property==null)
      throw new BuildException("The attribute 'property' must be specified.");
    
    // Only the first character of newChar is used. For example, value "a-b", oldChar '-' and
    // newChar "_x" give "a_b".
    if (newChar!=null && newChar.length()>0)
      //  replace the oldChar by the newChar
      value = value.replace(oldChar, newChar.charAt(0));
    else
      // remove all matching character
      value = StringTools.removeAll(value, oldChar);

    // create a new property or overwrite the old one
    if (getProject().getUserProperty(property)!=null)
      getProject().setUserProperty(property, value);
    else if (getProject().getProperty(property)!=null)
      getProject().setProperty(property, value);
    else
      getProject().setNewProperty(property, value);      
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
