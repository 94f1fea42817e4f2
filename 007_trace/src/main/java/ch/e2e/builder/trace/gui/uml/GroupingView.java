package ch.e2e.builder.trace.gui.uml;

import java.awt.Component;
import java.awt.Graphics;

import org.jgraph.JGraph;
import org.jgraph.graph.CellView;
import org.jgraph.graph.CellViewRenderer;
import org.jgraph.graph.VertexRenderer;

/**
 * A VertexView implementation, that does not get drawn.
 */
public class GroupingView extends UmlVertexView {

    private static final GroupingRenderer RENDERER = new GroupingRenderer();

    public GroupingView() {
    }

    public GroupingView(Object cell) {
        super(cell);
    }

    @Override
    public CellViewRenderer getRenderer() {
        return RENDERER;
    }

    public static class GroupingRenderer extends VertexRenderer {

        @Override
        public void paint(Graphics g) {
            // do not paint anything
        }

        /**
         * This renderer should be used for grouping cells (grouping/nesting boxes), which use interactable subcells (contextmenu).
         * to not block the usage of the subcells, for any parent boxes, the cell highlighting is disabled.
         */
        @Override
        protected void paintSelectionBorder(Graphics g) {
        }

        @Override
        public Component getRendererComponent(JGraph graph, CellView view, boolean sel, boolean focus, boolean preview) {
            // do not paint anything
            return null;
        }
    }
}
