/*
 * Fixed 30 by 8 black, opaque bar that cannot be edited or resized, with one port used for both
 * entering and leaving.
 */
package ch.e2e.builder.trace.gui.uml.state;

import ch.e2e.builder.trace.gui.uml.UmlGraphConstants;

import java.awt.Color;
import java.awt.geom.Rectangle2D;

import org.jgraph.graph.Port;

public class ForkOrJoinCell extends AbstractStateCell {
	public ForkOrJoinCell() {
		this(null);
	}

	public ForkOrJoinCell(Object userObject) {
		super(userObject);
		// The port is added before anything else, so child 0 is the port that both getters return.
		addPort();
		UmlGraphConstants.setBounds(attributes, new Rectangle2D.Double(0, 0, 30, 8));
		UmlGraphConstants.setBackground(attributes, Color.BLACK);
		UmlGraphConstants.setEditable(attributes, false);
		UmlGraphConstants.setSizeable(attributes, false);
		UmlGraphConstants.setOpaque(attributes, true);
	}

	public Port getEntryPort() {
		return (Port) getChildAt(0);
	}

	public Port getExitPort() {
		return (Port) getChildAt(0);
	}

	public String toString() {
		return null;
	}
}
