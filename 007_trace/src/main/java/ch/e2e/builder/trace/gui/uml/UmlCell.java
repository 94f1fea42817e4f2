/*
 * Wraps a user object in a JGraph vertex cell, and for a UmlObject copies its stereotype, its
 * runtime (for IOUmlObject) and an error background into the cell attributes at construction. The
 * displayed text comes from getUmlLabel, while the tool tip uses the user object's own toString.
 */
package ch.e2e.builder.trace.gui.uml;

import ch.e2e.builder.trace.testcase.uml.IOUmlObject;
import ch.e2e.builder.trace.testcase.uml.UmlObject;

import javax.swing.SwingConstants;

import org.jgraph.graph.DefaultGraphCell;

/**
 * A generic implementation of a {@link DefaultGraphCell} wrapping a {@link UmlObject}.
 */
public abstract class UmlCell extends DefaultGraphCell {

    public UmlCell() {
        this(null);
    }

    public UmlCell(Object userObject) {
        super(userObject);

        // Runs after super(userObject) so the inherited userObject and attributes are already set;
        // a null or non-UML object skips the UML branch but still gets the stereotype-visible flag
        // and top alignment.
        initialize();
    }

    private void initialize() {
        if (userObject instanceof UmlObject) {
            UmlObject umlObject = (UmlObject) userObject;
            // The stereotype name
            UmlGraphConstants.setStereotype(attributes, umlObject.getStereotype());
            if (userObject instanceof IOUmlObject) {
                UmlGraphConstants.setRuntime(attributes, ((IOUmlObject) umlObject).getRuntime());
            }

            if (umlObject.hasErrors()) {
                UmlGraphConstants.setBackground(attributes, UmlGraphConstants.ERROR_COLOR);
            }
        }
        UmlGraphConstants.setShowStereotype(attributes, true);
        UmlGraphConstants.setVerticalAlignment(attributes, SwingConstants.TOP);

        setToolTipText();
    }

    public String toString() {
        String s;
        if (userObject instanceof UmlObject) {
            s = ((UmlObject) userObject).getUmlLabel();
        } else {
            s = super.toString();
        }
        return s;
    }

    /**
     * Set the Tool-Tip-Text from the {@link Object#toString()} value of userObject.
     */
    protected void setToolTipText() {
        // This uses userObject.toString(), not this cell's toString(), so the tool tip may differ
        // from the getUmlLabel text shown on the cell.
        if (userObject != null) {
            UmlGraphConstants.setToolTipText(getAttributes(), userObject.toString());
        }
    }
}
