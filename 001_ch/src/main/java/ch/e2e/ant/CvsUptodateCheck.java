package ch.e2e.ant;

import java.io.ByteArrayOutputStream;

import org.apache.tools.ant.BuildException;
import org.apache.tools.ant.Project;
import org.apache.tools.ant.taskdefs.AbstractCvsTask;
import org.apache.tools.ant.taskdefs.LogOutputStream;
import org.apache.tools.ant.util.TeeOutputStream;

/**
 * Sets 'property' to "true" when a dry-run cvs update of the package prints nothing, errors
 * included.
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
    // The errors are still logged as warnings, and are kept to be checked below.
    ByteArrayOutputStream err = new ByteArrayOutputStream();
    setErrorStream(new TeeOutputStream(err, new LogOutputStream(this, Project.MSG_WARN)));
    
    // Execute the cvs command
    // the output is redirect to the byteoutputstream
    super.execute();
    
    // Any non-blank output means at least one file differs from the repository. Any error (no
    // server, an unknown package) leaves it unknown, so it does not count as up to date either.
    if (out.toString().trim().length() == 0 && err.size() == 0)
    {
      getProject().setProperty(property, "true");
    }
    else
    {
      // Removes the property from the project's own tables.
      AntProjectFactory.removeProperty(getProject(), property);
    }
  }
}
