package ch.e2e.builder.trace.gui.uml.state;

import ch.e2e.builder.trace.gui.uml.UmlVertexView;

/**
 * Gemeinsame Implementation aller State Cell. Vorallem Looks & Feel
 */
public class StateView extends UmlVertexView {

    /**
     * Builds a view with no cell attached yet.
     */
    public StateView() {
    }

    public StateView(Object cell) {
        super(cell);
    }
}
