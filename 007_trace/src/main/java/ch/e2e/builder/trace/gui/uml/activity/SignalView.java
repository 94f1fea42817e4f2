/*
 * Paints signal cells by type. A send signal is a right-pointing pentagon, and a receive signal is
 * a rectangle with a notch cut into its left side. Other types fall back to the plain
 * UmlVertexRenderer look. installAttributes copies the type from the SignalCell before painting.
 * Each shape method stores its outline points in fields, so paintSelectionBorder can redraw the
 * same polygon with the selection stroke.
 */
package ch.e2e.builder.trace.gui.uml.activity;

import ch.e2e.builder.trace.gui.uml.UmlGraphConstants;
import ch.e2e.builder.trace.gui.uml.UmlVertexView;
import ch.e2e.builder.trace.testcase.uml.Action;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Stroke;

import org.jgraph.graph.CellView;
import org.jgraph.graph.CellViewRenderer;

public class SignalView extends UmlVertexView {

    /**
     * Shared by all SignalViews; its per-cell state, such as type and outline points, is rewritten
     * before each paint.
     */
    private static final SignalRenderer RENDERER = new SignalRenderer();

    public SignalView() {
        this(null);
    }

    public SignalView(Object cell) {
        super(cell);
    }

    @Override
    public CellViewRenderer getRenderer() {
        return RENDERER;
    }

    //
    // Renderer for Vertexes
    //
    @SuppressWarnings("serial")
    protected static class SignalRenderer extends UmlVertexRenderer {

        private int[] xBorderPoints;
        private int[] yBorderPoints;
        private int nPoints;

        private Action.Type type;

        @Override
        public void paint(Graphics g) {

            Color color = g.getColor();

            // Only SEND and RECEIVE draw a custom shape here; every other type leaves painting to
            // super.paint.
            switch (type) {
                case RECEIVE:
                    paintRecieveSignal(g);
                    break;

                case SEND:
                    paintSendSignal(g);
                    break;
            }

            g.setColor(color);
            // Runs after the caller's color is restored, so the superclass draws its text and
            // selection with the original color.
            super.paint(g);
        }

        public void paintSendSignal(Graphics g) {
            g.setColor(getBackground());
            // For width 100 and height 40: (0,0), (85,0), (100,20), (85,40), (0,40), which gives
            // an arrow 15 pixels deep.
            int[] xPoints = { 0, getWidth() - SignalCell.X_ARROW, getWidth(), getWidth() - SignalCell.X_ARROW, 0 };
            int[] yPoints = { 0, 0, getHeight() / 2, getHeight(), getHeight() };
            nPoints = xPoints.length;
            g.fillPolygon(xPoints, yPoints, nPoints);
            g.setColor(getBorderColor());
            // The outline sits one pixel inside the right and bottom edges so it is not clipped.
            xBorderPoints = new int[]{0, getWidth() - SignalCell.X_ARROW - 1, getWidth() - 1, getWidth() - SignalCell.X_ARROW - 1, 0};
            yBorderPoints = new int[]{0, 0, getHeight() / 2 - 1, getHeight() - 1, getHeight() - 1};
            g.drawPolygon(xBorderPoints, yBorderPoints, nPoints);
            // With no border and opacity off, the later super.paint does not draw a rectangle over
            // the polygon.
            setBorder(null);
            setOpaque(false);
        }

        public void paintRecieveSignal(Graphics g) {
            g.setColor(getBackground());
            int[] xPoints = {0, getWidth(), getWidth(), 0, SignalCell.X_ARROW};
            // For width 100 and height 40: (0,0), (100,0), (100,40), (0,40), (15,20), so the notch
            // reaches 15 pixels in at mid-height.
            int[] yPoints = {0, 0, getHeight(), getHeight(), getHeight() / 2};
            nPoints = xPoints.length;
            g.fillPolygon(xPoints, yPoints, nPoints);
            g.setColor(getBorderColor());
            xBorderPoints = new int[]{0, getWidth() - 1, getWidth() - 1, 0, SignalCell.X_ARROW - 1};
            yBorderPoints = new int[]{0, 0, getHeight() - 1, getHeight() - 1, getHeight() / 2 - 1};
            g.drawPolygon(xBorderPoints, yBorderPoints, nPoints);
            setBorder(null);
            setOpaque(false);
        }

        /**
         * Uses the outline points stored by the most recent paint, so it must run after a shape
         * method for the same cell.
         */
        @Override
        protected void paintSelectionBorder(Graphics g) {
            switch (type) {
                case SEND:
                case RECEIVE:
                    final Graphics2D g2 = (Graphics2D)g;
                    Stroke previousStroke = g2.getStroke();

                    if ((childrenSelected || selected)) {
                        g2.setStroke(UmlGraphConstants.SELECTION_STROKE);
                        if (childrenSelected) {
                            g.setColor(gridColor);
                        } else if (hasFocus && selected) {
                            g.setColor(lockedHandleColor);
                        } else {
                            g.setColor(highlightColor);
                        }
                        g.drawPolygon(xBorderPoints, yBorderPoints, nPoints);
                    } else {
                        g2.setStroke(previousStroke);
                    }
                    break;
                default:
                    // Types without a custom shape get the superclass's rectangular selection
                    // border.
                    super.paintSelectionBorder(g);
                    break;
            }
        }

        @Override
        protected void installAttributes(CellView view) {
            super.installAttributes(view);
            // The cast means this renderer only works for views whose cell is a SignalCell; any
            // other cell throws ClassCastException.
            this.type = ((SignalCell) view.getCell()).getType();
        }
    }
}
