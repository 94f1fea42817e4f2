package ch.e2e.swing.model;

import java.io.File;
import java.io.FileFilter;
import java.util.ArrayList;
import java.util.Arrays;

/**
 * A directory as the directory choosers show it. The directory without a file stands for the
 * file-system roots. Two directories are equal when their files are.
 */
public class Directory
  {
    private static final FileFilter DIRECTORIES = new FileFilter()
      {
        public boolean accept(File file)
          {
            return file.isDirectory() && !file.isHidden();
          }
      };

    private File dir;

    /**
     * A root directory shows its own path, any other its name.
     */
    private boolean root;

    private Directory(File dir, boolean root)
      {
        this.dir = dir;
        this.root = root;
      }

    /**
     * Returns the directory of the file; null gives the file-system roots.
     */
    public static Directory getDirectory(File file)
      {
        return new Directory(file, file != null && file.getParentFile() == null);
      }

    /**
     * Returns the directory as the root of a tree, named by its full path; null gives the
     * file-system roots.
     */
    public static Directory getAsRoot(File file)
      {
        return new Directory(file, true);
      }

    /**
     * Returns the file of the directory, null for the file-system roots.
     */
    public File getDir()
      {
        return dir;
      }

    /**
     * Returns the visible subdirectories sorted by name, or the file-system roots.
     */
    public ArrayList getSubdirs()
      {
        ArrayList<Directory> result = new ArrayList<Directory>();
        if (dir == null)
          {
            File[] roots = File.listRoots();
            for (int i = 0; i < roots.length; i++)
              {
                result.add(new Directory(roots[i], true));
              }
          }
        else
          {
            File[] files = dir.listFiles(DIRECTORIES);
            // an unreadable directory lists nothing
            if (files != null)
              {
                Arrays.sort(files);
                for (int i = 0; i < files.length; i++)
                  {
                    result.add(new Directory(files[i], false));
                  }
              }
          }
        return result;
      }

    public boolean equals(Object object)
      {
        return object instanceof Directory
            && (dir == null ? ((Directory) object).dir == null : dir.equals(((Directory) object).dir));
      }

    public int hashCode()
      {
        return dir == null ? 0 : dir.hashCode();
      }

    public String toString()
      {
        String result;
        if (dir == null)
          {
            result = "";
          }
        else if (root)
          {
            result = dir.getPath();
          }
        else
          {
            result = dir.getName();
          }
        return result;
      }
  }
