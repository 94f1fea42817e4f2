/*
 * Builds a 50 by 50 opaque white diagram node with a black border and no stereotype, holding one
 * port that the constructor adds. Each port getter casts child 0 to Port, which relies on addPort
 * running before any other child is added.
 */
package ch.e2e.builder.trace.gui.uml.activity;

import ch.e2e.builder.trace.gui.uml.UmlCell;
import ch.e2e.builder.trace.gui.uml.UmlGraphConstants;

import java.awt.Color;
import java.awt.geom.Rectangle2D;

import org.jgraph.graph.Port;

public class DecisionCell extends UmlCell
{

	public DecisionCell()
	{
		this(null);
	}

	public DecisionCell(Object userObject)
	{
		super(userObject);
		addPort();
		UmlGraphConstants.setOpaque(attributes, true);
		UmlGraphConstants.setShowStereotype(attributes, false);
		UmlGraphConstants.setBackground(attributes, Color.WHITE);
		UmlGraphConstants.setBorderColor(attributes, Color.BLACK);
		UmlGraphConstants.setBounds(attributes, new Rectangle2D.Double(0, 0, 50, 50));
	}

	// All branches share the single port added in the constructor
	public Port getEntryPort()
	{
		return (Port) getChildAt(0);
	}

	public Port getSuccessBranchPort()
	{
		return (Port) getChildAt(0);
	}
	
	public Port getUnfoldedBranchesPort()
	{
		return (Port) getChildAt(0);
	}
	
}
