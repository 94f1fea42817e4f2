/*
 * Renders reference cells as filled circles or ellipses fitted to their bounds, with the cell text
 * inside. The view computes edge endpoints on the rim, so edges meet the curve rather than the
 * bounding box. All views share one static renderer. It paints the fill, the outline and the text,
 * then draws a thicker selection ring when the cell or its children are selected.
 */
package ch.e2e.builder.trace.gui.uml.activity;

import ch.e2e.builder.trace.gui.uml.UmlGraphConstants;
import ch.e2e.builder.trace.gui.uml.UmlVertexView;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Stroke;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;

import org.jgraph.graph.CellViewRenderer;
import org.jgraph.graph.EdgeView;
import org.jgraph.graph.VertexRenderer;
import org.jgraph.graph.VertexView;

public class ReferenceView extends UmlVertexView {

    private static final ReferenceRenderer RENDERER = new ReferenceRenderer();

    public ReferenceView() {
        super();
    }

    public ReferenceView(Object cell) {
        super(cell);
    }

    @Override
    public CellViewRenderer getRenderer() {
        return RENDERER;
    }

    @Override
    public Point2D getPerimeterPoint(EdgeView edge, Point2D source, Point2D p) {
        // The renderer is always a ReferenceRenderer, so edge endpoints come from its ellipse
        // calculation.
        return getRenderer() instanceof ReferenceRenderer ? ((ReferenceRenderer) getRenderer()).getPerimeterPoint(this, source, p) : super.getPerimeterPoint(edge, source, p);
    }

    //
    // Renderer for Vertexes
    //
    @SuppressWarnings("serial")
    protected static class ReferenceRenderer extends VertexRenderer {

        @Override
        public void paint(Graphics g) {
            setOpaque(true);
            Color color = g.getColor();
            g.setColor(getBackground());
            // Width and height minus one keep the arc inside the component's last pixel row and
            // column.
            g.fillArc(0, 0, getWidth() - 1, getHeight() - 1, 0, 360);
            g.setColor(bordercolor);
            g.drawArc(0, 0, getWidth() - 1, getHeight() - 1, 0, 360);
            g.setColor(getForeground());
            // Places the text baseline a third of the way across and three quarters down; for the
            // 20 by 20 reference cell that is x 6, y 15.
            g.drawString(getText(), getWidth() / 3, getHeight() * 3 / 4);
            // Restores the caller's color before the selection ring is drawn.
            g.setColor(color);
            paintSelectionBorder(g);
        }

        protected void paintSelectionBorder(Graphics g) {
            Graphics2D g2d = (Graphics2D) g;
            Stroke previousStroke = g2d.getStroke();
            if ((childrenSelected || selected)) {
                g2d.setStroke(UmlGraphConstants.SELECTION_STROKE);
                if (childrenSelected) {
                    // Priority is children selected first, then focused and selected, then plain
                    // selection.
                    g.setColor(gridColor);
                } else if (hasFocus && selected) {
                    g.setColor(lockedHandleColor);
                } else {
                    g.setColor(highlightColor);
                }
                g.drawArc(0, 0, getWidth() - 1, getHeight() - 1, 0, 360);
            } else {
                g2d.setStroke(previousStroke);
            }

        }

        @Override
        public Point2D getPerimeterPoint(VertexView view, Point2D source, Point2D p) {
            Rectangle2D bounds = view.getBounds();
            double width = bounds.getWidth();
            double height = bounds.getHeight();
            double xCenter = bounds.getX() + width / 2;
            double yCenter = bounds.getY() + height / 2;
            double dx = p.getX() - xCenter;
            double dy = p.getY() - yCenter;
            double alpha = Math.atan2(dy, dx);
            double xout = xCenter + width / 2 * Math.cos(alpha);
            double yout = yCenter + height / 2 * Math.sin(alpha);
            return new Point2D.Double(xout, yout);
        }
    }

}
