package ch.e2e.builder.trace.gui.uml.state;

import ch.e2e.builder.trace.gui.uml.UmlVertexView;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Graphics;
import java.awt.Graphics2D;

import org.jgraph.graph.CellViewRenderer;
import org.jgraph.graph.VertexRenderer;

/**
 * View of a {@link SignalCell}
 * 
 */
public class SignalView extends UmlVertexView {

    /** Renderer */
    private static final SignalRenderer RENDERER = new SignalRenderer();

    /**
     * Creates a new empty instance of {@link SignalView}
     */
    public SignalView() {
        super();
    }

    /**
     * Creates a new instance of {@link SignalView}
     * 
     * @param cell cell that is associated with the view
     */
    public SignalView(Object cell) {
        super(cell);
    }

    /*
     * (non-Javadoc)
     * 
     * @see org.jgraph.graph.VertexView#getRenderer()
     */
    @Override
    public CellViewRenderer getRenderer() {
        return RENDERER;
    }

    /**
     * Renderer that paints a signal as a warning symbol
     * 
     */
    protected static class SignalRenderer extends VertexRenderer {

        /** Square root of 3 */
        private static final double SQRT_3 = Math.sqrt(3);

        /*
         * (non-Javadoc)
         * 
         * @see org.jgraph.graph.VertexRenderer#paint(java.awt.Graphics)
         */
        @Override
        public void paint(Graphics g) {
            // The triangle is painted first. The renderer is then made non-opaque so super.paint
            // draws the label without filling the background over the triangle.
            paintWarningSymbol(g);
            setOpaque(false);
            super.paint(g);
        }

        /**
         * Paints the warning symbol
         * 
         * @param g graphics
         */
        private void paintWarningSymbol(Graphics g) {
            BasicStroke stroke = new BasicStroke(2, BasicStroke.CAP_ROUND, BasicStroke.JOIN_ROUND);
            Graphics2D g2d = (Graphics2D) g;
            g2d.setStroke(stroke);
            // Triangle height is the cell height minus one text line, which leaves room for the
            // bottom-aligned label. A side of 2h/√3 makes it equilateral: a cell of 50 and a text
            // line of 16 give h 34 and side 39, and xOff (120 - 39) / 2 = 40 centres it.
            int height = getHeight() - g.getFontMetrics(getFont()).getHeight();
            int side = (int) (Math.round(2 * height / SQRT_3));
            int xOff = (getWidth() - side) / 2;
            int[] x = new int[] { xOff, xOff + side / 2, xOff + side, xOff };
            int[] y = new int[] { height, (0), height, height };
            // The right corner and the base of the outline are moved in by 2 pixels, the width of
            // the stroke.
            int[] xBorder = new int[] { xOff, xOff + side / 2, xOff + side - 2, xOff };
            int[] yBorder = new int[] { height - 2, (0), height - 2, height - 2 };
            int nPoints = x.length;
            g.setColor(getBackground());
            g2d.fillPolygon(x, y, nPoints);
            g.setColor(Color.BLACK);
            g2d.drawPolygon(xBorder, yBorder, 4);
            // The exclamation stroke is 60% of h - 4, centred and shifted down by 2. With h 34 it
            // is 18 long and runs from y 10 to y 28.
            int markLength = (Math.round(0.6f * (height - 4)));
            g2d.drawLine(xOff + side / 2, (height - markLength) / 2 + 2, xOff + side / 2, (height + markLength) / 2 + 2);
        }

    }
}
