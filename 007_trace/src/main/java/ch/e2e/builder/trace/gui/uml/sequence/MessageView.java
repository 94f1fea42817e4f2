/*
 * Abstract JGraph edge view shared by message view types, adding no behaviour.
 */
package ch.e2e.builder.trace.gui.uml.sequence;

import org.jgraph.graph.EdgeView;

public abstract class MessageView extends EdgeView {

	protected MessageView() {
		this(null);
	}

	protected MessageView(Object cell) {
		super(cell);
	}
}
