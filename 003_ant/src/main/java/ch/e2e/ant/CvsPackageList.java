/*
 * execute looks up the previous snapshot for the dest directory in the static snapshots map and
 * runs cvs status with its output captured in memory. parseOutput then stores the fresh snapshot
 * under the same key, and execute compares the two lists by path. The map belongs to the class, so
 * all instances with the same dest share it, and this class only adds or replaces entries.
 */
package ch.e2e.ant;

import ch.e2e.util.VersionChecker;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.StringReader;
import java.util.ArrayList;
import java.util.HashMap;

import org.apache.tools.ant.BuildException;
import org.apache.tools.ant.taskdefs.AbstractCvsTask;

/**
 * Runs cvs status and stores the space-separated names of changed packages in property. The
 * "path;revision" lines of the last run are kept in memory per dest directory, so the first run in
 * a VM lists every package.
 */
public class CvsPackageList extends AbstractCvsTask 
{
  private static String UPTODATE = "Up-to-date";
  private static String LOCALLY_MODIFIED = "Locally Modified";
  
  /**
   * Keyed by getSnapshotKey; each value holds the "path;revision" lines of the last parse that
   * found the repository root.
   */
  private static HashMap snapshots = new HashMap();

  /**
   * Set only around execute's own setCommand call; otherwise setCommand refuses, which keeps the
   * command fixed.
   */
  private boolean executing;
  private String property;

  public void execute() throws BuildException
  {
    if (property==null)
      throw new BuildException("The attribute 'property' must be set.");

    // Must come before the run, since parseOutput replaces the snapshot under this key.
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

  /**
   * No stored snapshot gives an empty list, and a line that FileEntry cannot split, such as one
   * without ';' or without a directory, is skipped.
   */
  private ArrayList createFileList()
  {
    ArrayList files = new ArrayList();
    ArrayList lines = (ArrayList)snapshots.get(getSnapshotKey());
    if (lines != null)
    {
      int length = lines.size();
      for (int i = 0; i < length; i++)
      {
        try
        {
          files.add(new FileEntry((String)lines.get(i)));
        }
        catch (Exception e){}
      }
    }
    return files;
  }

  /**
   * dest defaults to the base directory, as for the cvs command itself.
   */
  private String getSnapshotKey()
  {
    File dest = getDest() == null ? getProject().getBaseDir() : getDest();
    return dest.getAbsolutePath();
  }

  /**
   * Each package appears once, if one of its paths exists only in the new list, only in the old
   * one, or in both with VersionChecker.isNewer(old revision, new revision) true. FileEntry.equals
   * compares paths only, so indexOf finds a file whatever its revision.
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
    // Joins with single spaces and trims the last one: the packages "a/b" and "c" give "a/b c",
    // and no packages give an empty string.
    return s.toString().trim();
  }

  /**
   * Empty output stores nothing, so the previous snapshot also serves as the new list.
   */
  private void parseOutput(String cvsout)
  {
    if (cvsout.length() > 0)
    {
      BufferedReader in = new BufferedReader(new StringReader(cvsout));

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
          // The first line that contains the repository root fixes the prefix that all later lines
          // are matched against. Without such a line the previous snapshot stays.
          String rootDest = createDestRoot(cvsRoot, line, index);

          ArrayList lines = new ArrayList();
          while (line!=null)
          {
            line = line.trim().replace('\\', '/');
            if ((line = checkLine(line, rootDest))!=null)
              lines.add(line);
            line = in.readLine();
          }
          // Replaces the stored list as a whole, so a path missing from this run counts as removed
          // against the old list.
          snapshots.put(getSnapshotKey(), lines);
        }
      }
      catch (Exception ex)
      {
        throw new BuildException(ex);
      }
    }
  }

  private String getCvsRootWithoutServer()
  {
    String cvsRoot = getCvsRoot();
    // Keeps the text after the last ':'. ":pserver:user@host:/cvs/root" gives "/cvs/root", and
    // "C:\cvs" gives "/cvs", whose drive createDestRoot restores.
    int index = cvsRoot.lastIndexOf(':');
    if (index!=-1)
      cvsRoot = cvsRoot.substring(index + 1);
    return cvsRoot.replace('\\', '/');
  }

  private String createDestRoot(String cvsRoot, String line, int index)
  {
    String dest;
    String start = line.substring(0, index);
    // A ':' just before the matched root marks a removed drive letter, so its two characters, for
    // example "C:", are put back in front and index moves back by two.
    if (start.endsWith(":"))
    {
      cvsRoot = start.substring(start.length() - 2) + cvsRoot;
      index = index - 2;
    }

    // What follows the root, minus the two-character ",v" suffix of a repository file and a
    // leading '/'.
    String entry = line.substring(index + cvsRoot.length(), line.length() - 2);
    if (entry.startsWith("/"))
      entry = entry.substring(1);

    dest = getDest().getAbsolutePath().replace('\\', '/');

    if (dest.startsWith("/"))
      dest = dest.substring(1);

    // Strips leading directories from dest until entry starts with it: for entry
    // "module/pkg/File.java", "home/u/work/module" becomes "module". If nothing matches, dest ends
    // as "", which every entry starts with.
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

    // The result, for example "/cvs/module/", ends with '/' so checkLine can cut it off whole.
    if (!dest.endsWith("/"))
      dest += "/";

    return dest;
  }

  /**
   * Only lines containing rootDest give a result. "Repository revision: 1.5
   * /cvs/module/pkg/File.java,v" yields "pkg/File.java;1.5", the revision being the trimmed text
   * between the first ':' and rootDest.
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
      // Keeps the part of the path before the '/' that precedes the file name.
      // "pkg/sub/File.java;1.5" has ';' at 17 and a 9-character name, giving "pkg/sub"; a path
      // with no '/' throws.
      packageName = cvsentry.substring(0, index-filename.length()-1);
    }
    
    public boolean equals(Object other)
    {
      return ((FileEntry)other).fullname.equals(this.fullname);
    }
  }
}
