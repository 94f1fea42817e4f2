/*
 * Assembles one object's lifeline in a sequence diagram: an ObjectCell head at the top, a
 * zero-size end cell at the bottom centre, and a chain of dashed LifelineEdges between them. Each
 * added activation box is centred horizontally and spliced into the chain: the last edge is
 * retargeted to the box's entry port, and a new edge runs from the box's exit port to the end
 * cell. The last edge in the chain therefore always ends at the end cell.
 */
package ch.e2e.builder.trace.gui.uml.sequence;

import ch.e2e.builder.trace.gui.uml.UmlGraphConstants;

import java.awt.geom.Rectangle2D;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.jgraph.graph.DefaultGraphCell;

public class LifelineCell extends DefaultGraphCell
{
  public static final double WIDTH = 175;
  public static final double OBJECT_HEIGHT = 25;

  private ObjectCell object;
  /**
   * Edges in the order they were spliced; the last one always targets lifelineEnd's port.
   */
  private ArrayList<LifelineEdge> lifelinesParts = new ArrayList<LifelineEdge>();
  private ArrayList<ActivationBoxCell> activationBoxes = new ArrayList<ActivationBoxCell>();
  private DefaultGraphCell lifelineEnd;

  public LifelineCell ()
  {
    this(null);
  }

  public LifelineCell (Object userObject)
  {
    this(userObject, 0.0, 0.0, 0.0);
  }

  public LifelineCell (Object userObject, double x, double y, double height)
  {
    super(userObject);

    // Width is fixed at 175; only position and height come from the caller.
    UmlGraphConstants.setBounds(attributes, new Rectangle2D.Double(x, y, WIDTH, height));
    intialize();

    object = new ObjectCell(userObject);
    add(object);
    // The head covers the top 25 units at the same x and y as the lifeline.
    UmlGraphConstants.setBounds(object.getAttributes(), new Rectangle2D.Double(x, y, WIDTH, OBJECT_HEIGHT));

    final LifelineEdge lifeline = new LifelineEdge();
    add(lifeline);
    lifeline.setSource(object.getLifelinePort());
    lifelinesParts.add(lifeline);

    lifelineEnd = new DefaultGraphCell();
    add(lifelineEnd);
    // For x = 0, y = 0 and height 400, the end cell sits at (87.5, 400) with no size.
    UmlGraphConstants.setBounds(lifelineEnd.getAttributes(), new Rectangle2D.Double(getBounds().getCenterX(), getBounds().getMaxY(), 0.0, 0.0));

    // This port is the end cell's first child, which addActivationBox fetches with getChildAt(0).
    lifeline.setTarget(lifelineEnd.addPort());
  }

  public List<DefaultGraphCell> getCells ()
  {
    // Activation boxes and lifeline edges are not included.
    return Arrays.asList(this, object, lifelineEnd);
  }

  public ObjectCell getObject ()
  {
    return object;
  }

  public DefaultGraphCell getLifelineEnd ()
  {
    return lifelineEnd;
  }

  public ArrayList<ActivationBoxCell> getActivationBoxes ()
  {
    // Returns the live list; changing it does not rewire any lifeline edges.
    return activationBoxes;
  }

  public ActivationBoxCell getActivationBox (int index)
  {
    return activationBoxes.get(index);
  }

  public void addActivationBox (ActivationBoxCell activationBox)
  {
    // With the lifeline at x = 0 the box moves to 87.5 - 4 = 83.5, so its 8-unit width is centred;
    // its y is kept.
    activationBox.getAttributes().translate(getBounds().getCenterX() - ( ActivationBoxCell.WIDTH / 2.0), 0.0);
    activationBoxes.add(activationBox);
    add(activationBox);

    // The splice follows call order and does not sort by y, so adding boxes top to bottom keeps
    // the chain in vertical order.
    LifelineEdge lifeline = lifelinesParts.get(lifelinesParts.size() - 1);
    lifeline.setTarget(activationBox.getLifelineEntryPort());

    lifeline = new LifelineEdge();
    add(lifeline);
    lifeline.setSource(activationBox.getLifelineExitPort());
    lifeline.setTarget(lifelineEnd.getChildAt(0));

    lifelinesParts.add(lifeline);
  }

  private void intialize ()
  {
    UmlGraphConstants.setMoveableAxis(attributes, 1);
    UmlGraphConstants.setSizeableAxis(attributes, 2);
    UmlGraphConstants.setOpaque(attributes, true);
  }

  private Rectangle2D getBounds ()
  {
    return UmlGraphConstants.getBounds(attributes);
  }
}
