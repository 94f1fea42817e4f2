/*
 * Vertex view with no behaviour of its own; both constructors pass straight to UmlVertexView.
 */
package ch.e2e.builder.trace.gui.uml.activity;

import ch.e2e.builder.trace.gui.uml.UmlVertexView;

public class ClassView extends UmlVertexView
{
	public ClassView()
	{
	}

	public ClassView(Object cell)
	{
		super(cell);
	}
}
