/*
 * Vertex view that paints every cell through one shared static renderer, which draws an unfilled
 * circle in the background color. Perimeter points also come from that renderer, through the
 * method it inherits from TerminateView.TerminateRenderer.
 */
package ch.e2e.builder.trace.gui.uml.state;

import ch.e2e.builder.trace.gui.uml.UmlVertexView;

import java.awt.Graphics;
import java.awt.geom.Point2D;

import org.jgraph.graph.CellViewRenderer;
import org.jgraph.graph.EdgeView;

public class EntryView extends UmlVertexView {
	private static final EntryRenderer RENDERER = new EntryRenderer();

	public EntryView() {
	}

	public EntryView(Object cell) {
		super(cell);
	}

	public CellViewRenderer getRenderer() {
		return RENDERER;
	}

	public Point2D getPerimeterPoint(EdgeView edge, Point2D source, Point2D p) {
		return (getRenderer() instanceof EntryRenderer) ? ((EntryRenderer) getRenderer())
				.getPerimeterPoint(this, source, p) : super.getPerimeterPoint(edge, source, p);
	}

	protected static class EntryRenderer extends TerminateView.TerminateRenderer {
		public void paint(Graphics g) {
			g.setColor(getBackground());
			// Width and height minus 1 keep the outline inside the component, since drawArc covers
			// one extra pixel in each direction.
			g.drawArc(0, 0, getWidth() - 1, getHeight() - 1, 0, 360);
		}
	}
}
