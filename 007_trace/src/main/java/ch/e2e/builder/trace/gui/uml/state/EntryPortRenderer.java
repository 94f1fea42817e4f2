/*
 * Empty subclass of jgraph's PortRenderer that inherits all of its drawing.
 */
package ch.e2e.builder.trace.gui.uml.state;

import org.jgraph.graph.PortRenderer;

public class EntryPortRenderer extends PortRenderer {
}
