package ch.e2e.ant.types;

import java.io.File;

import org.apache.tools.ant.BuildException;
import org.apache.tools.ant.taskdefs.condition.Condition;

/**
 * Condition that is true if the given file exists and is a normal file.
 */
public class IsFile implements Condition
{
  public File file;

  public void setFile(File file)
  {
    this.file= file;
  }

  /**
   * True only for an existing normal file; directories and missing paths give false.
   */
  public boolean eval() throws BuildException
  {
    // The attribute is required; a null file fails the build instead of evaluating to false.
    if (file == null)
    {
      throw new BuildException("The attribute file must be set.");
    }
    return file.isFile();
  }
}
