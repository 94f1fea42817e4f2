/*
 * Builds the narrow, fixed-width box marking an activation on a sequence-diagram lifeline. It is
 * opaque, black-bordered, not selectable, and green unless its UmlObject reports errors, in which
 * case it gets the error colour. Four ports are added in a fixed order, and the four port getters
 * depend on that order by child index. toString returns null, so the box carries no text.
 */
package ch.e2e.builder.trace.gui.uml.sequence;

import ch.e2e.builder.trace.gui.uml.UmlCell;
import ch.e2e.builder.trace.gui.uml.UmlGraphConstants;
import ch.e2e.builder.trace.testcase.uml.UmlObject;

import java.awt.Color;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;

import org.jgraph.graph.Port;

public class ActivationBoxCell extends UmlCell
{
  public static final double WIDTH = 8;

  public ActivationBoxCell ()
  {
    this(0.0, 0.0);
  }

  public ActivationBoxCell (double y, double height)
  {
    this(null, y, height);
  }

  public ActivationBoxCell (Object userObject, double y, double height)
  {
    super(userObject);

    // Created at x = 0; LifelineCell.addActivationBox later moves it onto the lifeline's centre.
    UmlGraphConstants.setBounds(attributes, new Rectangle2D.Double(0.0, y, WIDTH, height));

    initialize();
  }

  public Port getLifelineEntryPort ()
  {
    // Child indices 0 to 3 follow the addPort order in initialize; reordering those calls breaks
    // these getters.
    return (Port)getChildAt(0);
  }

  public Port getLifelineExitPort ()
  {
    return (Port)getChildAt(1);
  }

  public Port getCallMessagePort ()
  {
    return (Port)getChildAt(2);
  }

  public Port getReplyMessagePort ()
  {
    return (Port)getChildAt(3);
  }

  private void initialize ()
  {
    UmlGraphConstants.setOpaque(attributes, true);
    UmlGraphConstants.setBorderColor(attributes, Color.BLACK);
    UmlGraphConstants.setSelectable(attributes, false);

    if ((userObject instanceof UmlObject) && ((UmlObject)userObject).hasErrors())
      UmlGraphConstants.setBackground(attributes, UmlGraphConstants.ERROR_COLOR);
    else
      UmlGraphConstants.setBackground(attributes, UmlGraphConstants.GREEN);

    // Offsets use JGraph's relative 0 to 1000 scale: entry and exit sit at top and bottom centre,
    // call and reply at top-left and bottom-left.
    addPort(new Point2D.Double(500.0, 0.0));
    addPort(new Point2D.Double(500.0, 1000.0));
    addPort(new Point2D.Double(0.0, 0.0));
    addPort(new Point2D.Double(0.0, 1000.0));
  }

  public String toString()
  {
    return null;
  }
}
