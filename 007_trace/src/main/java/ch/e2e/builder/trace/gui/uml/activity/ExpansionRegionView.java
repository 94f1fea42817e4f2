/*
 * Vertex view for expansion regions that adds only constructors to UmlVertexView.
 */
package ch.e2e.builder.trace.gui.uml.activity;

import ch.e2e.builder.trace.gui.uml.UmlVertexView;

public class ExpansionRegionView extends UmlVertexView {

    public ExpansionRegionView() {}

    public ExpansionRegionView(final Object cell) {
        super(cell);
    }
}
