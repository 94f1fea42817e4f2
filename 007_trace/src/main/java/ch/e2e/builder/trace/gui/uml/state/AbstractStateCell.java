/*
 * Base for state diagram vertices: each such cell hides its stereotype, and subclasses must say
 * which port edges use to enter and to leave.
 */
package ch.e2e.builder.trace.gui.uml.state;

import ch.e2e.builder.trace.gui.uml.UmlCell;
import ch.e2e.builder.trace.gui.uml.UmlGraphConstants;

import org.jgraph.graph.Port;

public abstract class AbstractStateCell extends UmlCell {
	protected AbstractStateCell() {
		this(null);
	}

	protected AbstractStateCell(Object userObject) {
		super(userObject);
		UmlGraphConstants.setShowStereotype(attributes, false);
	}

	public abstract Port getEntryPort();

	public abstract Port getExitPort();
}
