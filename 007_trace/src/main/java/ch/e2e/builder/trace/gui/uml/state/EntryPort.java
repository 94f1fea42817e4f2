/*
 * jgraph DefaultPort subclass that adds only constructors; the empty one passes null.
 */
package ch.e2e.builder.trace.gui.uml.state;

import org.jgraph.graph.DefaultPort;

public class EntryPort extends DefaultPort {
	public EntryPort() {
		this(null);
	}

	public EntryPort(Object userObject) {
		super(userObject);
	}
}
