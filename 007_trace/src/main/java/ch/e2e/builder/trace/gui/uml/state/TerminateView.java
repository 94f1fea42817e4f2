package ch.e2e.builder.trace.gui.uml.state;

import ch.e2e.builder.trace.gui.uml.UmlVertexView;

import java.awt.Graphics;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;

import org.jgraph.graph.CellViewRenderer;
import org.jgraph.graph.EdgeView;
import org.jgraph.graph.VertexRenderer;
import org.jgraph.graph.VertexView;

/**
 * Terminate Cell View.
 */
public class TerminateView extends UmlVertexView {

    /**
     * One renderer is shared by every terminate view.
     */
    private static final TerminateRenderer RENDERER = new TerminateRenderer();

    /**
     * Constructs a VertexView object.
     */
    public TerminateView() {
        super();
    }

    /**
     * Constructs an VertexView object for the given Cell.
     * @param cell The cell that the view is made from.
     */
    public TerminateView(Object cell) {
        super(cell);
    }

    /*
     * (non-Javadoc)
     * @see org.jgraph.graph.VertexView#getRenderer()
     */
    public CellViewRenderer getRenderer() {
        return RENDERER;
    }

    /*
     * (non-Javadoc)
     * @see org.jgraph.graph.VertexView#getPerimeterPoint( org.jgraph.graph. EdgeView , java.awt.geom.Point2D, java.awt.geom.Point2D)
     */
    public Point2D getPerimeterPoint(EdgeView edge, Point2D source, Point2D p) {
        // Falls back to the default perimeter when getRenderer is overridden to return another
        // renderer.
        return (getRenderer() instanceof TerminateRenderer) ? ((TerminateRenderer) getRenderer()).getPerimeterPoint(this, source, p) : super.getPerimeterPoint(edge, source, p);
    }

    /**
     * The default orthogonal cross Renderer.
     */
    protected static class TerminateRenderer extends VertexRenderer {

        /*
         * (non-Javadoc)
         * @see java.awt.Component#paint(java.awt.Graphics)
         */
        public void paint(Graphics g) {
            // Draws an X from the two diagonals, using only the width, so square bounds are
            // assumed. For width 24: half 12, d 8, lines from (4,4) to (20,20).
            int halfWidth = (int) (0.5 * getWidth());
            int d = (int) (Math.sqrt(.5) * halfWidth);
            g.setColor(getBackground());
            g.drawLine(halfWidth - d, halfWidth - d, halfWidth + d, halfWidth + d);
            g.drawLine(halfWidth - d, halfWidth + d, halfWidth + d, halfWidth - d);
        }

        /**
         * Computes the point on the ellipse around the view in the direction of p.
         * @param view The view to return the point for.
         * @param source One point on the line.
         * @param p Another point on the line.
         */
        public Point2D getPerimeterPoint(VertexView view, Point2D source, Point2D p) {
            // The ellipse fits the bounds less one pixel, and only p sets the direction. For 24x24
            // at (0,0) with p straight right, the result is (23, 11.5).
            Rectangle2D bounds = view.getBounds();
            double width = bounds.getWidth() - 1;
            double height = bounds.getHeight() - 1;
            double xCenter = bounds.getX() + width / 2;
            double yCenter = bounds.getY() + height / 2;
            double dx = p.getX() - xCenter; // Compute Angle
            double dy = p.getY() - yCenter;
            double angle = Math.atan2(dy, dx);
            // Compute point
            double xOut = xCenter + width / 2 * Math.cos(angle);
            double yOut = yCenter + height / 2 * Math.sin(angle);
            return new Point2D.Double(xOut, yOut); // Make Point2D
        }
    } // END OF INNER CLASS
}
