package ch.e2e.builder.trace.gui.uml.activity;

import ch.e2e.builder.trace.gui.uml.UmlVertexView;

import java.awt.FontMetrics;
import java.awt.Graphics;

import org.jgraph.graph.CellViewRenderer;

/**
 * Pin drawn as a small filled square with its border. The cell's text, such as "v" for value pins,
 * is centred in the square.
 */
public class PinView extends UmlVertexView {

    private final static PinRenderer RENDERER = new PinRenderer();

    public PinView() { }

    public PinView(final Object cell) {
        super(cell);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public CellViewRenderer getRenderer() {
        return RENDERER;
    }

    protected static class PinRenderer extends UmlVertexRenderer {

        /**
         * {@inheritDoc}
         */
        @Override
        public void paint(final Graphics g) {
            // The text is drawn directly, because the inset labels of the base renderer leave no
            // room in a 10x10 square.
            if (isOpaque()) {
                g.setColor(getBackground());
                g.fillRect(0, 0, getWidth() - 1, getHeight() - 1);
            }
            g.setColor(getBorderColor());
            g.drawRect(0, 0, getWidth() - 1, getHeight() - 1);

            Object cell = view.getCell();
            String text = (cell == null) ? null : cell.toString();
            if (text != null) {
                g.setFont(getFont());
                FontMetrics metrics = g.getFontMetrics();
                g.setColor(getForeground());
                g.drawString(text, (getWidth() - metrics.stringWidth(text)) / 2,
                        (getHeight() - metrics.getHeight()) / 2 + metrics.getAscent());
            }
            paintSelectionBorder(g);
        }
    }
}
