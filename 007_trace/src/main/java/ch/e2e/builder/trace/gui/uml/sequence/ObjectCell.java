/*
 * Non-selectable, opaque green cell with a black border for a sequence-diagram object, whose
 * single port anchors its lifeline. Its label is underlined through HTML.
 */
package ch.e2e.builder.trace.gui.uml.sequence;

import ch.e2e.builder.trace.gui.uml.UmlGraphConstants;

import java.awt.Color;
import java.awt.geom.Point2D;

import javax.swing.tree.TreeNode;

import org.jgraph.graph.DefaultGraphCell;

public class ObjectCell extends DefaultGraphCell {

	public ObjectCell() {
		this(null);
	}

	public ObjectCell(Object userObject) {

		super(userObject);
		initialize();
	}

	/**
	 * Child 0 is the port added in initialize, assuming no other child was added before it.
	 */
	public TreeNode getLifelinePort() {
		return getChildAt(0);
	}

	private void initialize() {

		UmlGraphConstants.setOpaque(attributes, true);
		UmlGraphConstants.setBackground(attributes, UmlGraphConstants.GREEN);
		UmlGraphConstants.setBorderColor(attributes, Color.BLACK);
		UmlGraphConstants.setSelectable(attributes, false);

		// Null user objects get no tooltip.
		if (userObject != null) {
			UmlGraphConstants.setToolTipText(attributes, userObject.toString());
		}

		// set upper Port at top border of lifeline
		addPort(new Point2D.Double(500, 1000));
	}

	public String toString() {
		return "<html><u>" + super.toString() + "</u></html>";
	}
}
