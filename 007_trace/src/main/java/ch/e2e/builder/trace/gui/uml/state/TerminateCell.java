/*
 * A terminate-state vertex: a fixed 24×24 opaque black box that cannot be edited or resized. Its
 * single port serves as both entry and exit, so edges start and end at the same point.
 */
package ch.e2e.builder.trace.gui.uml.state;

import ch.e2e.builder.trace.gui.uml.UmlGraphConstants;

import java.awt.Color;
import java.awt.geom.Rectangle2D;

import org.jgraph.graph.Port;

/**
 * TerminateCell ist ein Vertex, der einen Terminate-Zustand darstellt. Ein- und Ausgang teilen sich denselben Port.
 */
public class TerminateCell extends AbstractStateCell {

    public TerminateCell() {
        this(null);
    }

    public TerminateCell(Object userObject) {
        super(userObject);
        initialize();
    }

    public Port getEntryPort() {
        return (Port) getChildAt(0);
    }

    public Port getExitPort() {
        return (Port) getChildAt(0);
    }

    /**
     * The port must be the first child, because getEntryPort and getExitPort both read child 0.
     */
    private void initialize() {
        addPort();
        UmlGraphConstants.setBounds(attributes, new Rectangle2D.Double(0, 0, 24, 24));
        UmlGraphConstants.setOpaque(attributes, true);
        UmlGraphConstants.setBackground(attributes, Color.BLACK);
        UmlGraphConstants.setEditable(getAttributes(), false);
        UmlGraphConstants.setSizeable(getAttributes(), false);
    }
}
