package ch.e2e.swing.event;

import ch.e2e.swing.model.Directory;

import java.util.EventObject;

/**
 * Asks for an action on a directory, such as creating a new directory in it.
 */
public class DirectoryActionEvent extends EventObject
  {
    private Directory directory;

    public DirectoryActionEvent(Object source, Directory directory)
      {
        super(source);
        this.directory = directory;
      }

    /**
     * Returns the directory the action works on.
     */
    public Directory getDirectory()
      {
        return directory;
      }
  }
