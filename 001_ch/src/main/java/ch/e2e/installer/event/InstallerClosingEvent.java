package ch.e2e.installer.event;

import java.util.EventObject;

/**
 * Tells how the installer closed: id 0 when it finished, 1 when it was cancelled.
 */
public class InstallerClosingEvent extends EventObject {

	private int id;

	public InstallerClosingEvent(Object source, int id) {
		super(source);
		this.id = id;
	}

	public int getId() {
		return id;
	}
}
