/*
 * Draws history markers: the entry renderer's circle outline, then a letter H made of three lines
 * inside it. Renderer sharing and perimeter handling work as in the entry view.
 */
package ch.e2e.builder.trace.gui.uml.state;

import ch.e2e.builder.trace.gui.uml.UmlVertexView;

import java.awt.Graphics;
import java.awt.geom.Point2D;

import org.jgraph.graph.CellViewRenderer;
import org.jgraph.graph.EdgeView;

public class HistoryView extends UmlVertexView {
	private static final HistoryRenderer RENDERER = new HistoryRenderer();

	public HistoryView() {
	}

	public HistoryView(Object cell) {
		super(cell);
	}

	public CellViewRenderer getRenderer() {
		return RENDERER;
	}

	public Point2D getPerimeterPoint(EdgeView edge, Point2D source, Point2D p) {
		return (getRenderer() instanceof HistoryRenderer) ? ((HistoryRenderer) getRenderer())
				.getPerimeterPoint(this, source, p) : super.getPerimeterPoint(edge, source, p);
	}

	protected static class HistoryRenderer extends EntryView.EntryRenderer {
		public void paint(Graphics g) {
			super.paint(g);
			// The H spans 30 to 70 percent of the width and height, with the bar at half height;
			// for a 24 by 24 cell the verticals sit at x 7 and x 16 from y 7 to y 16, and the bar
			// at y 12.
			int w = getWidth();
			int h = getHeight();
			int x3 = (int) (0.3 * w);
			int y3 = (int) (0.3 * h);
			int y7 = (int) (0.7 * h);
			int x7 = (int) (0.7 * w);
			int y5 = (int) (0.5 * h);
			g.drawLine(x3, y3, x3, y7);
			g.drawLine(x7, y3, x7, y7);
			g.drawLine(x3, y5, x7, y5);
		}
	}
}
