package ch.e2e.swing.event;

import ch.e2e.swing.model.Directory;

import java.util.EventObject;

/**
 * Tells that a directory has been selected.
 */
public class DirectorySelectedEvent extends EventObject
  {
    private Directory directory;

    public DirectorySelectedEvent(Object source, Directory directory)
      {
        super(source);
        this.directory = directory;
      }

    /**
     * Returns the selected directory.
     */
    public Directory getDirectory()
      {
        return directory;
      }
  }
