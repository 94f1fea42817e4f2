/*
 * Resolves two file paths and writes the name of the newer one, or of the older one when newFile
 * is false, to a property. Relative paths are resolved against dir, or against the project base
 * directory when dir is unset. The property receives the attribute text as given, not the resolved
 * path. When only one of the files exists, its name is written in either mode.
 */
package ch.e2e.ant;

import java.io.File;

import org.apache.tools.ant.BuildException;
import org.apache.tools.ant.Task;

public class FileDateComparer extends Task
{
  private File dir;
  private String file1;
  private String file2;
  private String property;
  private boolean newerFile = true;

  public void execute() throws BuildException
  {
    if (file1 == null)
    {
      throw new BuildException("Attribute file1 must be specified.");
    }
    if (file2 == null)
    {
      throw new BuildException("Attribute file2 must be specified.");
    }

    // -----------------------------------
    // First: test if the files are available

    File file1ToCompare = new File(file1);
    if (!file1ToCompare.isAbsolute())
    {
      if (dir == null)
      {
        file1ToCompare = new File(getProject().getBaseDir(), file1);
      }
      else
      {
        file1ToCompare = new File(dir, file1);
      }
    }

    File file2ToCompare = new File(file2);
    if (!file2ToCompare.isAbsolute())
    {
      if (dir == null)
      {
        file2ToCompare = new File(getProject().getBaseDir(), file2);
      }
      else
      {
        file2ToCompare = new File(dir, file2);
      }
    }

    // Only a pair of missing files is an error; a single missing file is handled by the branches
    // below.
    if (!file1ToCompare.exists() && !file2ToCompare.exists())
    {
      throw new BuildException("Both files does not exist.");
    }

    // -----------------------------------
    // Second: generate the property value

    if (property == null)
    {
      throw new BuildException("Attribute property must be specified.");
    }
    
    String olderFile = null;
    String newerFile = null;
    
    if (file1ToCompare.exists())
    {
      if (file2ToCompare.exists())
      {
        // Equal timestamps fall to the else branch, so file2 counts as newer and file1 as older.
        if (file1ToCompare.lastModified() > file2ToCompare.lastModified())
        {
          newerFile = file1;
          olderFile = file2;
        }
        else
        {
          newerFile = file2;
          olderFile = file1;
        }
      }
      else
      {
        // Both names point at the only existing file so that either mode of the field newerFile
        // yields it.
        newerFile = file1;
        olderFile = file1;
      }
    }
    else
    {
      newerFile = file2;
      olderFile = file2;
    }
    
    // this.newerFile is the boolean field, which the local String of the same name shadows inside
    // this method.
    if (this.newerFile)
    {
      getProject().setProperty(property, newerFile);
    }
    else
    {
      getProject().setProperty(property, olderFile);
    }
  }


  // -----------------------------------
  // Getters and setters

  /**
   * Optional. The parent directory to the files. He get prepended to file1 and file2 when it not absolute.
   */
  public void setDir(File dir)
  {
    this.dir = dir;
  }

  /**
   * Mandatory
   */
  public void setFile1(String file1)
  {
    this.file1 = file1;
  }

  /**
   * Mandatory
   */
  public void setFile2(String file2)
  {
    this.file2 = file2;
  }

  /**
   * Mandatory
   */
  public void setProperty(String property)
  {
    this.property = property;
  }

  /**
   * Optional
   */
  public void setNewFile(boolean newerFile)
  {
    this.newerFile = newerFile;
  }
}
