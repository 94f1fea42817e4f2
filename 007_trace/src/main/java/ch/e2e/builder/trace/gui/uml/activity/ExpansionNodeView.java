package ch.e2e.builder.trace.gui.uml.activity;

import ch.e2e.builder.trace.gui.uml.UmlVertexView;

import java.awt.Graphics;

import org.jgraph.graph.CellViewRenderer;

/**
 * Expansion node drawn as a box of three equal compartments stacked on the border of its
 * expansion region.
 */
public class ExpansionNodeView extends UmlVertexView {

    private final static ExpansionNodeRenderer RENDERER = new ExpansionNodeRenderer();

    public ExpansionNodeView() { }

    public ExpansionNodeView(final Object cell) {
        super(cell);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public CellViewRenderer getRenderer() {
        return RENDERER;
    }

    protected static class ExpansionNodeRenderer extends UmlVertexRenderer {

        /**
         * {@inheritDoc}
         */
        @Override
        public void paint(final Graphics g) {
            int width = getWidth() - 1;
            int height = getHeight() - 1;
            if (isOpaque()) {
                g.setColor(getBackground());
                g.fillRect(0, 0, width, height);
            }
            g.setColor(getBorderColor());
            g.drawRect(0, 0, width, height);
            // Example: a height of 30 gives dividers at y = 10 and y = 20.
            g.drawLine(0, getHeight() / 3, width, getHeight() / 3);
            g.drawLine(0, 2 * getHeight() / 3, width, 2 * getHeight() / 3);
            paintSelectionBorder(g);
        }
    }
}
