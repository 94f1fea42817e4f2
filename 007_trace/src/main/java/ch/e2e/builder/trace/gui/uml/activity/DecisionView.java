/*
 * Draws UML decision nodes as a diamond inscribed in the cell bounds, and makes edges end on the
 * diamond's outline instead of on the bounding box. The view hands JGraph a single static
 * renderer, and getPerimeterPoint forwards to that renderer. The renderer picks the diamond side
 * that faces the incoming point and intersects it with the edge's line using a determinant
 * formula.
 */
package ch.e2e.builder.trace.gui.uml.activity;

import ch.e2e.builder.trace.gui.uml.UmlVertexView;

import java.awt.Graphics;
import java.awt.geom.Line2D;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;

import org.jgraph.graph.CellViewRenderer;
import org.jgraph.graph.EdgeView;
import org.jgraph.graph.VertexView;

public class DecisionView extends UmlVertexView {

    /**
     * One static instance serves every DecisionView that does not override getRenderer.
     */
    private final static DecisionRenderer RENDERER = new DecisionRenderer();

    public DecisionView() { }

    public DecisionView(final Object cell) {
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
        // The instanceof check lets a subclass whose getRenderer returns another renderer fall
        // back to the inherited rectangular calculation.
        return (getRenderer() instanceof DecisionRenderer) ? ((DecisionRenderer) getRenderer()).getPerimeterPoint(this, source, p)
                : super.getPerimeterPoint(edge, source, p);
    }

    protected static class DecisionRenderer extends UmlVertexRenderer {

        /**
         * {@inheritDoc}
         */
        @Override
        public void paint(final Graphics g) {
            // The vertices are the midpoints of the four sides. For a 41x20 cell, halfWidth is
            // 41/2-1=19 and halfHeight is 10, which gives (19,0), (0,10), (19,19) and (40,10).
            int halfWidth = (getWidth() / 2) - 1;
            int halfHeight = (getHeight() / 2);
            int[] xPoints = new int[] {halfWidth, 0, halfWidth, getWidth() - 1};
            int[] yPoints = new int[] {0, halfHeight, getHeight() - 1, halfHeight};
            g.setColor(getBorderColor());
            g.drawPolygon(xPoints, yPoints, 4);
            
            // A second diamond, inset by one pixel, doubles the border thickness.
            xPoints = new int[] {halfWidth, 1, halfWidth, getWidth() - 2};
            yPoints = new int[] {1, halfHeight, getHeight() - 2, halfHeight};
            g.drawPolygon(xPoints, yPoints, 4);
        }

        /**
         * {@inheritDoc}
         */
        @Override
        public Point2D getPerimeterPoint(final VertexView view, final Point2D source, final Point2D p) {
            Rectangle2D bounds = view.getBounds();
            double centerX = bounds.getCenterX();
            double centerY = bounds.getCenterY();
            double x = p.getX();
            double y = p.getY();
            double dx = x - centerX;
            double dy = y - centerY;

            // The edge's line runs from p toward the source point, or toward the center when no
            // source is given.
            Line2D line2 = new Line2D.Double(p, (source == null ? new Point2D.Double(centerX, centerY) : source));
            Line2D line1;
            // The signs of dx and dy pick the quadrant of p, and line1 becomes the diamond side in
            // that quadrant. For example, a point left of and above the center uses the side from
            // the left vertex to the top vertex.
            if (dx < 0) {
                if (dy < 0) {
                    line1 = new Line2D.Double(bounds.getX(), bounds.getCenterY(), bounds.getCenterX(), bounds.getY());
                } else {
                    line1 = new Line2D.Double(bounds.getCenterX(), bounds.getMaxY(), bounds.getX(), bounds.getCenterY());
                }
            } else if (dy < 0) {
                line1 = new Line2D.Double(bounds.getCenterX(), bounds.getY(), bounds.getMaxX(), bounds.getCenterY());
            } else {
                line1 = new Line2D.Double(bounds.getMaxX(), bounds.getCenterY(), bounds.getCenterX(), bounds.getMaxY());
            }

            return getIntersection(line1, line2);
        }

        /**
         * Computes a crossing point only when the two segments actually intersect; otherwise the
         * initial null is returned.
         */
        private static Point2D getIntersection(final Line2D line1, final Line2D line2D) {
            Point2D p = null;
            if (line1.intersectsLine(line2D)) {
                
                double x1 = line1.getX1();
                double y1 = line1.getY1();
                double x2 = line1.getX2();
                double y2 = line1.getY2();
                
                double x3 = line2D.getX1();
                double y3 = line2D.getY1();
                double x4 = line2D.getX2();
                double y4 = line2D.getY2();
                
                // Uses the determinant form of the line-line intersection. With line1 from (0,10)
                // to (10,0) and line2 from (0,0) to (10,10), det(x1,y1,x2,y2) is -100,
                // det(x3,y3,x4,y4) is 0 and the denominator is 200, so x=1000/200=5 and
                // y=1000/200=5.
                double x = det(det(x1, y1, x2, y2),  x1-x2, det(x3, y3, x4, y4), x3-x4)/det(x1-x2, y1-y2, x3-x4, y3-y4);
                double y = det(det(x1, y1, x2, y2),  y1-y2, det(x3, y3, x4, y4), y3-y4)/det(x1-x2, y1-y2, x3-x4, y3-y4);
                
                p = new Point2D.Double(x, y);
            }
            return p;
        }

        /**
         * Determinant of the 2x2 matrix with rows (a, b) and (c, d).
         */
        private static double det(final double a, final double b, final double c, final double d) {
            return (a * d) - (b * c);
        }
    }
}
