package ch.e2e.io;

import java.io.File;
import java.io.FileFilter;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.Reader;
import java.io.Writer;
import java.util.ArrayList;
import java.util.List;

/**
 * Static helpers to copy, list and delete files and directories.
 */
public class FileUtilities
  {
    private FileUtilities()
      {
      }

    /**
     * The absolute path with "." and ".." steps resolved, e.g. /a/b/../c gives /a/c.
     */
    public static String getAbsolutePath(File file)
      {
        return file.getAbsoluteFile().toPath().normalize().toString();
      }

    /**
     * The path of file seen from base, e.g. /a/b/c.txt against /a gives b/c.txt; equal paths give
     * an empty string.
     */
    public static String getRelativePath(File file, File base)
      {
        return new File(getAbsolutePath(base)).toPath().relativize(new File(getAbsolutePath(file)).toPath()).toString();
      }

    public static void copyFile(File from, File to) throws IOException
      {
        copyFile(from, to, true);
      }

    /**
     * Missing parent directories of the target are created. An existing target is only replaced
     * when overwrite is set.
     */
    public static void copyFile(File from, File to, boolean overwrite) throws IOException
      {
        if (overwrite || !to.exists())
          {
            to.getAbsoluteFile().getParentFile().mkdirs();
            InputStream in = new FileInputStream(from);
            OutputStream out;
            try
              {
                out = new FileOutputStream(to);
              }
            catch (IOException e)
              {
                in.close();
                throw e;
              }
            copy(in, out);
          }
      }

    /**
     * Copies the whole tree below from into to, see copyFile for overwrite.
     */
    public static void copyDirectory(File from, File to, boolean overwrite) throws IOException
      {
        to.mkdirs();
        for (File file : list(from))
          {
            if (file.isDirectory())
              {
                copyDirectory(file, new File(to, file.getName()), overwrite);
              }
            else
              {
                copyFile(file, new File(to, file.getName()), overwrite);
              }
          }
      }

    /**
     * Both streams are closed afterwards.
     */
    public static void copy(InputStream in, OutputStream out) throws IOException
      {
        copy(in, out, true);
      }

    /**
     * The input stream is always closed, the output stream only if closeOut is set, so that a zip
     * stream can take further entries.
     */
    public static void copy(InputStream in, OutputStream out, boolean closeOut) throws IOException
      {
        try
          {
            byte[] buffer = new byte[8192];
            int count;
            while ((count = in.read(buffer)) != -1)
              {
                out.write(buffer, 0, count);
              }
            out.flush();
          }
        finally
          {
            in.close();
            if (closeOut)
              {
                out.close();
              }
          }
      }

    /**
     * Writes a class path resource as text to out, which stays open.
     */
    public static void copyFromClasspath(String resource, Writer out) throws IOException
      {
        InputStream in = FileUtilities.class.getClassLoader().getResourceAsStream(resource);
        if (in == null)
          {
            throw new FileNotFoundException(resource);
          }
        Reader reader = new InputStreamReader(in);
        try
          {
            char[] buffer = new char[8192];
            int count;
            while ((count = reader.read(buffer)) != -1)
              {
                out.write(buffer, 0, count);
              }
          }
        finally
          {
            reader.close();
          }
      }

    /**
     * Deletes dir with everything below it. Whatever is left behind is reported in one exception.
     */
    public static void deleteDirectory(File dir) throws FilesNotDeletedException
      {
        List<File> failed = new ArrayList<File>();
        delete(dir, failed);
        if (!failed.isEmpty())
          {
            throw new FilesNotDeletedException(failed);
          }
      }

    /**
     * Like deleteDirectory, but leftovers are ignored.
     */
    public static void silentDeleteDirectory(File dir)
      {
        delete(dir, new ArrayList<File>());
      }

    public static void deleteAll(File file)
      {
        silentDeleteDirectory(file);
      }

    /**
     * Empties dir but keeps it.
     */
    public static void deleteAllFiles(File dir) throws IOException
      {
        List<File> failed = new ArrayList<File>();
        for (File file : list(dir))
          {
            delete(file, failed);
          }
        if (!failed.isEmpty())
          {
            throw new FilesNotDeletedException(failed);
          }
      }

    /**
     * True if a file lies anywhere below dir; empty directories do not count.
     */
    public static boolean containsFiles(File dir)
      {
        for (File file : list(dir))
          {
            if (!file.isDirectory() || containsFiles(file))
              {
                return true;
              }
          }
        return false;
      }

    public static File[] getFileList(File dir, FileFilter filter)
      {
        return getFileList(dir, filter, false);
      }

    /**
     * The entries of dir the filter accepts. With recursive set every subdirectory is searched too,
     * whether the filter accepts it or not. A missing dir gives an empty array.
     */
    public static File[] getFileList(File dir, FileFilter filter, boolean recursive)
      {
        List<File> result = new ArrayList<File>();
        collect(dir, filter, recursive, result);
        return result.toArray(new File[result.size()]);
      }

    /**
     * The plain files in dir, with recursive set also those of all subdirectories.
     */
    public static File[] getAllFiles(File dir, boolean recursive)
      {
        return getFileList(dir, new FileFilter()
          {
            public boolean accept(File file)
              {
                return file.isFile();
              }
          }, recursive);
      }

    /**
     * The direct subdirectories of dir.
     */
    public static File[] getAllDirectories(File dir)
      {
        return getFileList(dir, new FileFilter()
          {
            public boolean accept(File file)
              {
                return file.isDirectory();
              }
          });
      }

    private static void collect(File dir, FileFilter filter, boolean recursive, List<File> result)
      {
        for (File file : list(dir))
          {
            if (filter.accept(file))
              {
                result.add(file);
              }
            if (recursive && file.isDirectory())
              {
                collect(file, filter, recursive, result);
              }
          }
      }

    /**
     * Deletes children first; a file that still exists after its delete is added to failed.
     */
    private static void delete(File file, List<File> failed)
      {
        for (File child : list(file))
          {
            delete(child, failed);
          }
        if (!file.delete() && file.exists())
          {
            failed.add(file);
          }
      }

    /**
     * The entries of dir; none if dir is no directory.
     */
    private static File[] list(File dir)
      {
        File[] files = dir.listFiles();
        return files == null ? new File[0] : files;
      }
  }
