package ch.e2e.ant;

import java.io.ByteArrayOutputStream;

import org.apache.tools.ant.BuildException;
import org.apache.tools.ant.taskdefs.AbstractCvsTask;

/**
 * Sets 'property' to "true" when a dry-run cvs update of the package prints nothing.
 */
public class CvsUptodateCheck extends AbstractCvsTask
{
  private String packageStr;
  private String property;

  public void setProperty(String property)
  {
    this.property = property;
  }
  
  // Stores the package for the update check instead of passing it to the cvs task.
  public void setPackage(String packageStr) 
  {
    this.packageStr = packageStr;
  }

  // Ignored; the command is set in execute().
  public void setCommand(String command)
  {
  }
  
  /**
   * Execute the task
   *
   * @throws BuildException on error
   */
  public void execute() throws BuildException
  {
    if (property == null)
    {
      throw new BuildException("The attribute 'property' must be defined.");
    }
    
    if (packageStr == null)
    {
      // The message names 'packageStr', but the build file attribute is 'package'.
      throw new BuildException("The attribute 'packageStr' must be defined.");
    }

    // -q = be quiet
    // -n = do not execute anything that changes the file system
    super.setCommand("-q -n up " + packageStr);
    // If cvs is quiet, there is no output.
    setQuiet(false);

    // Trying to get the content of the cvs call
    ByteArrayOutputStream out = new ByteArrayOutputStream();
    setOutputStream(out);
    
    // Execute the cvs command
    // the output is redirect to the byteoutputstream
    super.execute();
    
    // Any non-blank output means at least one file differs from the repository.
    if (out.toString().trim().length() == 0)
    {
      getProject().setProperty(property, "true");
    }
    else
    {
      // Removes the property by name from the table returned by getProperties().
      getProject().getProperties().remove(property);
    }
  }
}
