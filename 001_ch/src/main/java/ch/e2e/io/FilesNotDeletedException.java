package ch.e2e.io;

import java.io.File;
import java.io.IOException;
import java.util.List;

/**
 * Thrown when a deletion left files or directories behind; they are listed in getFiles.
 */
public class FilesNotDeletedException extends IOException
  {
    private List<File> files;

    public FilesNotDeletedException(List<File> files)
      {
        super("Could not delete " + files);
        this.files = files;
      }

    public List<File> getFiles()
      {
        return files;
      }
  }
