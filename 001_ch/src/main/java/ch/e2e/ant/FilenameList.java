/*
 * Collects the relative names of files included by nested filesets, plus one fileset looked up by
 * refid, into a single separated string and stores it in a property. The property is set only when
 * at least one file matched.
 */
package ch.e2e.ant;

import java.io.File;
import java.util.ArrayList;

import org.apache.tools.ant.BuildException;
import org.apache.tools.ant.Task;
import org.apache.tools.ant.types.FileSet;

public class FilenameList extends Task
{
  private ArrayList filesets = new ArrayList();
  private String property;
  private String refId;
  private String listsep = " ";
  private char filesep = 0;

  public void execute() throws BuildException
  {
    if (property == null)
    {
      throw new BuildException("The attribute 'property' must be set.");
    }

    if (refId != null)
    {
      FileSet fs = (FileSet)getProject().getReference(refId);
      if (fs == null)
      {
        throw new BuildException("Reference '" + refId + "' not found.");
      }
      filesets.add(fs);
    }

    String filelist = createFilelist();

    if (refId != null)
    {
      // The referenced fileset was added last, so removing the last entry takes it back out and a
      // repeated execute does not list it twice.
      filesets.remove(filesets.size() - 1);
    }

    // Zero means no filesep was given; otherwise each platform separator is swapped, for example
    // '\' to '/'.
    if (filesep != 0)
    {
      filelist = filelist.replace(File.separatorChar, filesep);
    }

    if (filelist.length() > 0)
    {
      getProject().setProperty(property, filelist);
    }
  }

  public FileSet createFileSet()
  {
    FileSet fs = new FileSet();
    filesets.add(fs);
    return fs;
  }

  public void setRefid(String refId)
  {
    this.refId = refId;
  }

  public void setProperty(String property)
  {
    this.property = property;
  }

  public void setListsep(String listsep)
  {
    this.listsep = listsep;
  }

  public void setFilesep(char filesep)
  {
    this.filesep = filesep;
  }

  private String createFilelist()
  {
    StringBuffer filelist = new StringBuffer();

    int length = filesets.size();

    for (int i = 0; i < length; i++)
    {
      appendFileset((FileSet)filesets.get(i), filelist);
    }

    if (filelist.length() > 0)
    {
      // Each name was appended with a trailing listsep, so the last one is cut: "a.txt, b.txt, "
      // with listsep ", " becomes "a.txt, b.txt".
      return filelist.substring(0, filelist.length() - listsep.length());
    }
    else
    {
      return filelist.toString();
    }
  }

  private void appendFileset(FileSet fs, StringBuffer filelist)
  {
    String[] files = fs.getDirectoryScanner(getProject()).getIncludedFiles();

    for (int i=0; i<files.length; i++)
    {
      filelist.append(files[i] + listsep);
    }
  }
}
