/*
 * Cell for a UML activity final node with fixed 24x24 bounds at the origin, an opaque black
 * background, and neither editing nor resizing allowed. The no-argument constructor uses a null
 * user object.
 */
package ch.e2e.builder.trace.gui.uml.activity;

import ch.e2e.builder.trace.gui.uml.UmlCell;
import ch.e2e.builder.trace.gui.uml.UmlGraphConstants;

import java.awt.Color;
import java.awt.geom.Rectangle2D;

public class FinalNodeCell extends UmlCell {

    public FinalNodeCell() {
        this(null);
    }

    public FinalNodeCell(final Object userObject) {
        super(userObject);
        initialize();
    }

    private void initialize() {
        UmlGraphConstants.setBounds(attributes, new Rectangle2D.Double(0, 0, 24, 24));
        UmlGraphConstants.setOpaque(attributes, true);
        UmlGraphConstants.setBackground(attributes, Color.BLACK);
        UmlGraphConstants.setEditable(attributes, false);
        UmlGraphConstants.setSizeable(attributes, false);
    }
}
