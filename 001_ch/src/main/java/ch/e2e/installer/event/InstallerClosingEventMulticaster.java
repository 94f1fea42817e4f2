/*
 * Combines closing listeners into one listener object: the static add and remove methods delegate
 * to the inherited helpers, and each event method forwards the same event to the listener held in
 * a and then to the one held in b.
 */
package ch.e2e.installer.event;

import ch.e2e.event.EventMulticaster;

public class InstallerClosingEventMulticaster extends EventMulticaster implements InstallerClosingListener {

	public static InstallerClosingListener addListener(InstallerClosingListener a, InstallerClosingListener b) {
		return (InstallerClosingListener) addInternal(a, b, InstallerClosingEventMulticaster.class);
	}

	public static InstallerClosingListener removeListener(InstallerClosingListener l, InstallerClosingListener oldl) {
		return (InstallerClosingListener) removeInternal(l, oldl);
	}

	public void finished(final InstallerClosingEvent e) {
		((InstallerClosingListener) a).finished(e);
		((InstallerClosingListener) b).finished(e);
	}

	public void cancelled(final InstallerClosingEvent e) {
		((InstallerClosingListener) a).cancelled(e);
		((InstallerClosingListener) b).cancelled(e);
	}
}
