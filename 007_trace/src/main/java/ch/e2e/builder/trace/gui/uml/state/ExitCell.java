/*
 * The same fixed 24 by 24 black, opaque, non-editable, non-resizable vertex as the entry cell,
 * with one port for both entering and leaving.
 */
package ch.e2e.builder.trace.gui.uml.state;

import ch.e2e.builder.trace.gui.uml.UmlGraphConstants;

import java.awt.Color;
import java.awt.geom.Rectangle2D;

import org.jgraph.graph.Port;

public class ExitCell extends AbstractStateCell {
	public ExitCell() {
		this(null);
	}

	public ExitCell(Object userObject) {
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
	 * This method is private here, so a subclass cannot replace this setup; addPort comes first,
	 * so child 0 is that port.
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
