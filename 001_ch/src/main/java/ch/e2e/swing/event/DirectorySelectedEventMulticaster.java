/*
 * Holds any number of directory selected listeners in one field. addListener and removeListener
 * grow and shrink the chain through the base class helpers, and directorySelected passes each
 * event on to both halves.
 */
package ch.e2e.swing.event;

import ch.e2e.event.EventMulticaster;

/**
 * Chains directory selected listeners; a hears each event before b.
 */
public class DirectorySelectedEventMulticaster extends EventMulticaster implements DirectorySelectedListener
  {
    public static DirectorySelectedListener addListener(DirectorySelectedListener a, DirectorySelectedListener b)
      {
        return (DirectorySelectedListener) addInternal(a, b, DirectorySelectedEventMulticaster.class);
      }

    public static DirectorySelectedListener removeListener(DirectorySelectedListener l, DirectorySelectedListener old)
      {
        return (DirectorySelectedListener) removeInternal(l, old);
      }

    /**
     * The a half hears the event before the b half.
     */
    public void directorySelected(DirectorySelectedEvent event)
      {
        ((DirectorySelectedListener) a).directorySelected(event);
        ((DirectorySelectedListener) b).directorySelected(event);
      }
  }
