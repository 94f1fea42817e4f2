/*
 * Fixed 24 by 24 black, opaque vertex that cannot be edited or resized, with a single port used
 * both for entering and for leaving.
 */
package ch.e2e.builder.trace.gui.uml.state;

import ch.e2e.builder.trace.gui.uml.UmlGraphConstants;

import java.awt.Color;
import java.awt.geom.Rectangle2D;

import org.jgraph.graph.Port;

public class EntryCell extends AbstractStateCell {
	public EntryCell() {
		this(null);
	}

	public EntryCell(Object userObject) {
		super(userObject);
		initialize();
	}

	/**
	 * Child 0 is the port that initialize adds first; the exit getter below returns the same port.
	 */
	public Port getEntryPort() {
		return (Port) getChildAt(0);
	}

	public Port getExitPort() {
		return (Port) getChildAt(0);
	}

	protected void initialize() {
		addPort();
		UmlGraphConstants.setBounds(attributes, new Rectangle2D.Double(0, 0, 24, 24));
		UmlGraphConstants.setOpaque(attributes, true);
		UmlGraphConstants.setBackground(attributes, Color.BLACK);
		UmlGraphConstants.setEditable(getAttributes(), false);
		UmlGraphConstants.setSizeable(getAttributes(), false);
	}

}
