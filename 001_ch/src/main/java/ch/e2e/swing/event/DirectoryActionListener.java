package ch.e2e.swing.event;

import java.util.EventListener;

/**
 * Carries out the directory actions a directory chooser offers.
 */
public interface DirectoryActionListener extends EventListener
  {
    /**
     * Creates a new directory in the directory of the event.
     */
    public void createNewDirectory(DirectoryActionEvent event);

    /**
     * Deletes the directory of the event.
     */
    public void deleteDirectory(DirectoryActionEvent event);
  }
