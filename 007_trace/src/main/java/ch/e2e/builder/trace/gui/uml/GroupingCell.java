package ch.e2e.builder.trace.gui.uml;

import org.jgraph.graph.DefaultGraphCell;

/**
 * A GroupCell implementation, being able to host other sub cells within bounding rectangle and therefore usable to
 * create structures, like nested boxes.
 */
public class GroupingCell extends DefaultGraphCell {

    public GroupingCell() {
        this(null);
    }

    public GroupingCell(Object userObject) {
        super(userObject);

        UmlGraphConstants.setOpaque(attributes, false);
        UmlGraphConstants.setEditable(attributes, false);
        UmlGraphConstants.setSelectable(attributes, false);
        UmlGraphConstants.setChildrenSelectable(attributes, true);
        UmlGraphConstants.setConstrained(attributes, true);
        UmlGraphConstants.setDisconnectable(attributes, false);
        UmlGraphConstants.setGroupOpaque(attributes, true);
    }
}
