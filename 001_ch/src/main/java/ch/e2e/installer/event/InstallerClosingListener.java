/*
 * Callback contract for the two ways an installer closing event is reported: finished or
 * cancelled.
 */
package ch.e2e.installer.event;

import java.util.EventListener;

public interface InstallerClosingListener extends EventListener {

   public void finished(InstallerClosingEvent e);

   public void cancelled(InstallerClosingEvent e);
}
