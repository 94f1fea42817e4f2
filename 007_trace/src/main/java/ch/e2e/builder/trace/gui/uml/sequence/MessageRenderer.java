package ch.e2e.builder.trace.gui.uml.sequence;

import java.awt.Component;

import org.jgraph.JGraph;
import org.jgraph.graph.CellView;
import org.jgraph.graph.EdgeRenderer;

/**
 * Edge renderer that always draws messages as unselected, whatever the graph's selection.
 */
public class MessageRenderer extends EdgeRenderer {

	public Component getRendererComponent(JGraph graph, CellView view,
			boolean sel, boolean focus, boolean preview) {

		/*
		 * The selection state is ignored, so the edge
		 * is always rendered as unselected.
		 */

		return super.getRendererComponent(graph, view, false, focus, preview);
	}
}
