/*
 * Works like the entry view, but its renderer draws the circle outline and then calls
 * TerminateRenderer's paint, so that drawing lands on top of the outline; perimeter points also
 * come from this renderer.
 */
package ch.e2e.builder.trace.gui.uml.state;

import ch.e2e.builder.trace.gui.uml.UmlVertexView;

import java.awt.Graphics;
import java.awt.geom.Point2D;

import org.jgraph.graph.CellViewRenderer;
import org.jgraph.graph.EdgeView;

public class ExitView extends UmlVertexView {
	private static final ExitRenderer RENDERER = new ExitRenderer();

	public ExitView() {
	}

	public ExitView(Object cell) {
		super(cell);
	}

	public CellViewRenderer getRenderer() {
		return RENDERER;
	}

	/**
	 * getRenderer always returns ExitRenderer here, so the super call runs only if a subclass
	 * overrides getRenderer.
	 */
	public Point2D getPerimeterPoint(EdgeView edge, Point2D source, Point2D p) {
		return (getRenderer() instanceof ExitRenderer) ? ((ExitRenderer) getRenderer())
				.getPerimeterPoint(this, source, p) : super.getPerimeterPoint(edge, source, p);
	}

	protected static class ExitRenderer extends TerminateView.TerminateRenderer {
		public void paint(Graphics g) {
			g.setColor(getBackground());
			g.drawArc(0, 0, getWidth() - 1, getHeight() - 1, 0, 360);
			super.paint(g);
		}
	}
}
