/*
 * Vertex view subclass that only passes its cell, or null, to UmlVertexView.
 */
package ch.e2e.builder.trace.gui.uml.state;

import ch.e2e.builder.trace.gui.uml.UmlVertexView;

public class CompositeView extends UmlVertexView {
	public CompositeView() {
		this(null);
	}

	public CompositeView(Object cell) {
		super(cell);
	}
}
