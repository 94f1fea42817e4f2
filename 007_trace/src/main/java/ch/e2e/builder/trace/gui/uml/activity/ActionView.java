/*
 * Vertex view with no behaviour of its own; both constructors defer to UmlVertexView.
 */
package ch.e2e.builder.trace.gui.uml.activity;

import ch.e2e.builder.trace.gui.uml.UmlVertexView;

public class ActionView extends UmlVertexView
{
	public ActionView()
	{
	}

	public ActionView(Object cell)
	{
		super(cell);
	}
}
