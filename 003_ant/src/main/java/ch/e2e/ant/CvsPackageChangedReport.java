/*
 * Runs cvs status, keeps the result as "path;revision" lines in statusFile and sets property to
 * the space-separated packages that changed since that file was last written. execute reads the
 * old list from statusFile before the run and captures the command output in memory. It then lets
 * parseOutput rewrite statusFile, reads it back as the new list and passes both lists to compare.
 * A missing statusFile gives an empty old list, so every package found counts as changed.
 */
package ch.e2e.ant;

import ch.e2e.util.VersionChecker;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.io.StringReader;
import java.util.ArrayList;

import org.apache.tools.ant.BuildException;
import org.apache.tools.ant.taskdefs.AbstractCvsTask;

public class CvsPackageChangedReport extends AbstractCvsTask 
{
  /**
   * True only while execute configures the command, so its own setCommand call passes and a
   * command attribute from the build file is rejected.
   */
  private boolean executing;
  private String property;
  private File statusFile;

  public void execute() throws BuildException
  {
    if (property==null)
      throw new BuildException("The attribute 'property' must be set.");

    if (statusFile == null)
      throw new BuildException("The attribute 'statusFile' must be set.");

    // Read before the run, because parseOutput overwrites statusFile with the new state.
    ArrayList oldFiles = createFileList();

    executing = true;

    setCommand("-Q status");
    setQuiet(false);

    ByteArrayOutputStream out = new ByteArrayOutputStream();
    setOutputStream(out);

    super.execute();

    parseOutput(out.toString());

    executing = false;

    ArrayList newFiles = createFileList();

    ArrayList changedPackages = compare(oldFiles, newFiles);
    String value = createPackageString(changedPackages);
    getProject().setProperty(property, value);
  }

  public void setCommand(String c) throws BuildException
  {
    if (executing)
      super.setCommand(c);
    else
      throw new BuildException("The attribute 'command' is fixed to 'status'");
  }

  public void setProperty(String property)
  {
    this.property = property;
  }

  public void setStatusFile(File statusFile)
  {
    this.statusFile = statusFile;
  }

  /**
   * A missing file gives an empty list, and a line that FileEntry cannot split, such as one
   * without ';' or without a directory, is skipped.
   */
  private ArrayList createFileList()
  {
    ArrayList files = new ArrayList();
    BufferedReader in = null;

    try
    {
      in = new BufferedReader(new FileReader(statusFile));
      String line;
      while ((line = in.readLine()) != null)
      {
        try
        {
          files.add(new FileEntry(line));
        }
        catch (Exception e){}
      }
    }
    catch (IOException e){}
    finally
    {
      try
      {
        in.close();
      }
      catch (Exception e){}
    }

    return files;
  }

  /**
   * A package is listed once if any of its paths is only in the new list, only in the old list, or
   * in both with VersionChecker.isNewer(old revision, new revision) true. indexOf matches through
   * FileEntry.equals, which compares paths only.
   */
  private ArrayList compare(ArrayList oldFiles, ArrayList newFiles)
  {
    ArrayList changedPackages = new ArrayList();

    int length = newFiles.size();

    for (int i = 0; i < length; i++)
    {
      FileEntry fileEntry = (FileEntry)newFiles.get(i);
      int index = oldFiles.indexOf(fileEntry);
      if (index == -1)
      {
        if (!changedPackages.contains(fileEntry.packageName))
          changedPackages.add(fileEntry.packageName);
      }
      else
      {
        FileEntry oldEntry = (FileEntry)oldFiles.get(index);
        if (VersionChecker.isNewer(oldEntry.version, fileEntry.version))
        {
          if (!changedPackages.contains(fileEntry.packageName))
            changedPackages.add(fileEntry.packageName);
        }
      }
    }

    length = oldFiles.size();
    for (int i = 0; i < length; i++)
    {
      FileEntry fileEntry = (FileEntry)oldFiles.get(i);
      int index = newFiles.indexOf(fileEntry);
      if (index == -1)
      {
        if (!changedPackages.contains(fileEntry.packageName))
          changedPackages.add(fileEntry.packageName);
      }
    }
    return changedPackages;
  }

  private String createPackageString(ArrayList packages)
  {
    StringBuffer s = new StringBuffer();
    int length = packages.size();
    for (int i = 0; i < length; i++)
      s.append((String)packages.get(i) + ' ');
    // For the packages "a/b" and "c" this gives "a/b c", and an empty list gives an empty string.
    return s.toString().trim();
  }

  /**
   * Empty output leaves statusFile as it was. Lines before the first one containing the repository
   * root are skipped, and if no line contains it, statusFile is not rewritten.
   */
  private void parseOutput(String cvsout)
  {
    if (cvsout.length() > 0)
    {
      BufferedReader in = new BufferedReader(new StringReader(cvsout));
      PrintWriter out = null;

      if (! statusFile.getParentFile().exists())
        statusFile.getParentFile().mkdirs();

      try
      {
        String cvsRoot = getCvsRootWithoutServer();

        String line = in.readLine().replace('\\', '/');

        int index = line.indexOf(cvsRoot);

        while (index==-1 && line!=null)
        {
          line = in.readLine();
          if (line!=null)
          {
            line = line.replace('\\', '/');
            index = line.indexOf(cvsRoot);
          }
        }

        if (line!=null)
        {
          String rootDest = createDestRoot(cvsRoot, line, index);

          out = new PrintWriter(new FileWriter(statusFile));
          while (line!=null)
          {
            line = line.trim().replace('\\', '/');
            if ((line = checkLine(line, rootDest))!=null)
              out.println(line);
            line = in.readLine();
          }
        }
      }
      catch (Exception ex)
      {
        throw new BuildException(ex);
      }
      finally
      {
        try
        {
          out.flush();
        }
        catch (Exception e){}
        try
        {
          out.close();
        }
        catch (Exception e){}
      }
    }
  }

  private String getCvsRootWithoutServer()
  {
    String cvsRoot = getCvsRoot();
    // For example ":pserver:user@host:/cvs/root" becomes "/cvs/root", while a drive path "C:\cvs"
    // becomes "/cvs" and createDestRoot puts the drive back.
    int index = cvsRoot.lastIndexOf(':');
    if (index!=-1)
      cvsRoot = cvsRoot.substring(index + 1);
    return cvsRoot.replace('\\', '/');
  }

  private String createDestRoot(String cvsRoot, String line, int index)
  {
    String dest;
    String start = line.substring(0, index);
    // A ':' right before the match shows a cut-off drive letter, so its two characters, for
    // example "C:", are prefixed again and index moves back to them.
    if (start.endsWith(":"))
    {
      cvsRoot = start.substring(start.length() - 2) + cvsRoot;
      index = index - 2;
    }

    // Drops the root, the final two characters (the ",v" of a repository file) and then a leading
    // '/'.
    String entry = line.substring(index + cvsRoot.length(), line.length() - 2);
    if (entry.startsWith("/"))
      entry = entry.substring(1);

    dest = getDest().getAbsolutePath().replace('\\', '/');

    if (dest.startsWith("/"))
      dest = dest.substring(1);

    // Drops leading directories of dest until entry starts with it. For entry
    // "module/pkg/File.java", "home/u/work/module" shrinks to "module"; at worst dest becomes "",
    // which matches any entry, so the loop ends.
    while (! entry.startsWith(dest))
    {
      index = dest.indexOf('/');
      dest = index == -1 ? "" : dest.substring(index + 1);
    }

    cvsRoot = cvsRoot.replace('\\', '/');

    if (cvsRoot.endsWith("/"))
      dest = cvsRoot + dest;
    else
      dest = cvsRoot + "/" + dest;

    if (!dest.endsWith("/"))
      dest += "/";

    return dest;
  }

  /**
   * With rootDest "/cvs/module/", the line "Repository revision: 1.5 /cvs/module/pkg/File.java,v"
   * returns "pkg/File.java;1.5". That is the path after rootDest without ",v", then the trimmed
   * text between the first ':' and rootDest. Lines without rootDest give null.
   */
  private String checkLine(String line, String rootDest)
  {
    int index;

    index = line.indexOf(rootDest);

    if (index != -1)
    {
      String cvsentry = line.substring(index + rootDest.length(), line.length() - 2);
      if (cvsentry.charAt(0) == '/')
        cvsentry = cvsentry.substring(1);

      int dashIndex = line.indexOf(':');
      String version = line.substring(dashIndex + 1, index).trim();

      return cvsentry + ';' + version;
    }
    return null;
  }

  private class FileEntry 
  {
    private String fullname;
    private String version;
    private String packageName;
    
    private FileEntry(String cvsentry)
    {
      int index = cvsentry.indexOf(';');
      fullname = cvsentry.substring(0, index);
      String filename = new File(fullname).getName();
      version = cvsentry.substring(index + 1);
      // For "pkg/sub/File.java;1.5", index is 17 and the file name has 9 characters, so
      // packageName is "pkg/sub". A path without '/' gives a negative end and throws.
      packageName = cvsentry.substring(0, index-filename.length()-1);
    }
    
    public boolean equals(Object other)
    {
      return ((FileEntry)other).fullname.equals(this.fullname);
    }
  }
}
