/*
 * Vertex view for object cells; only forwards to UmlVertexView's constructors.
 */
package ch.e2e.builder.trace.gui.uml.sequence;

import ch.e2e.builder.trace.gui.uml.UmlVertexView;

public class ObjectView extends UmlVertexView {

	public ObjectView() {
		super();
	}

	public ObjectView(Object cell) {
		super(cell);
	}
}
