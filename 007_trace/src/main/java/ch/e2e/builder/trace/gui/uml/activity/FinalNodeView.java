/*
 * Draws UML activity final nodes as a filled disc inside a ring, and ends edges on the ellipse
 * inscribed in the cell bounds. A single static renderer does both the painting and the perimeter
 * calculation, and getPerimeterPoint forwards to it.
 */
package ch.e2e.builder.trace.gui.uml.activity;

import ch.e2e.builder.trace.gui.uml.UmlVertexView;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;

import org.jgraph.graph.CellViewRenderer;
import org.jgraph.graph.EdgeView;
import org.jgraph.graph.VertexRenderer;
import org.jgraph.graph.VertexView;

public class FinalNodeView extends UmlVertexView {

    private final static FinalNodeRenderer RENDERER = new FinalNodeRenderer();

    public FinalNodeView() {}

    public FinalNodeView(final Object cell) {
        super(cell);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public CellViewRenderer getRenderer() {
        return RENDERER;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public Point2D getPerimeterPoint(final EdgeView edge, final Point2D source, final Point2D p) {
        return (getRenderer() instanceof FinalNodeRenderer) ? ((FinalNodeRenderer) getRenderer()).getPerimeterPoint(this, source, p)
                : super.getPerimeterPoint(edge, source, p);
    }

    protected static class FinalNodeRenderer extends VertexRenderer {

        /**
         * {@inheritDoc}
         */
        @Override
        public void paint(final Graphics g) {
            // The caller's color is saved and restored so the paint leaves the Graphics color
            // unchanged.
            Color color = g.getColor();
            g.setColor(getBackground());
            // For a 24x24 cell, the disc is 16x16 at (4,4) and the ring is 23x23 at (0,0), leaving
            // a gap of about four pixels between them. Both shapes use the background color.
            g.fillArc(4, 4, getWidth() - 8, getHeight() - 8, 0, 360);
            g.drawArc(0, 0, getWidth() - 1, getHeight() - 1, 0, 360);
            g.setColor(color);
        }

        /**
         * {@inheritDoc}
         */
        public Point2D getPerimeterPoint(final VertexView view, final Point2D source, final Point2D p) {
            // Ignores source and projects from the center toward p. For bounds (0,0,24,24) and
            // p=(100,12), alpha is 0 and the result is (24,12) on the right edge.
            Rectangle2D bounds = view.getBounds();
            double width = bounds.getWidth();
            double height = bounds.getHeight();
            double xCenter = bounds.getX() + (width / 2);
            double yCenter = bounds.getY() + (height / 2);
            double dx = p.getX() - xCenter; // Compute Angle
            double dy = p.getY() - yCenter;
            double alpha = Math.atan2(dy, dx);
            double xout = xCenter + (width / 2) * Math.cos(alpha); // Find
                                                                   // Intersection
            double yout = yCenter + (height / 2) * Math.sin(alpha);
            return new Point2D.Double(xout, yout);
        }
    }
}
