/*
 * jgraph PortView subclass that adds only its two constructors.
 */
package ch.e2e.builder.trace.gui.uml.state;

import org.jgraph.graph.PortView;

public class EntryPortView extends PortView {
	public EntryPortView() {
	}

	public EntryPortView(Object cell) {
		super(cell);
	}
}
