package ch.e2e.swing.event;

import java.util.EventListener;

/**
 * Follows the directory selected in another component.
 */
public interface DirectorySelectedListener extends EventListener
  {
    public void directorySelected(DirectorySelectedEvent event);
  }
