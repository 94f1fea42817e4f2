/*
 * Dashed, non-selectable edge used for lifeline segments; both constructors route through
 * initialize to set these attributes.
 */
package ch.e2e.builder.trace.gui.uml.sequence;

import ch.e2e.builder.trace.gui.uml.UmlGraphConstants;

import org.jgraph.graph.DefaultEdge;

public class LifelineEdge extends DefaultEdge
{
  public LifelineEdge ()
  {
    this(null);
  }

  public LifelineEdge (Object userObject)
  {
    super(userObject);

    initialize();
  }

  private void initialize ()
  {
    UmlGraphConstants.setSelectable(attributes, false);
    UmlGraphConstants.setDashPattern(getAttributes(), UmlGraphConstants.DASH_PATTERN);
  }
}
