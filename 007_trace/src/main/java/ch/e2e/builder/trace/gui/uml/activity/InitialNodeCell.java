package ch.e2e.builder.trace.gui.uml.activity;

import ch.e2e.builder.trace.gui.uml.UmlCell;
import ch.e2e.builder.trace.gui.uml.UmlGraphConstants;

import java.awt.Color;
import java.awt.geom.Rectangle2D;

/**
 * A <code>InitialNodeCell</code> is the cell of an initial node.
 * <p/>
 * The default attributes of this class are as follows:
 * <ul>
 * <li>{@link UmlGraphConstants#BOUNDS}: 0.0,0.0,24.0,24.0</li>
 * <li>{@link UmlGraphConstants#BACKGROUND}: {@link Color#BLACK}</li>
 * <li>{@link UmlGraphConstants#OPAQUE}: true</li>
 * <li>{@link UmlGraphConstants#EDITABLE}: false</li>
 * <li>{@link UmlGraphConstants#SIZEABLE}: false</li>
 * </ul>
 * 
 */
public class InitialNodeCell extends UmlCell {
  
  /**
   * Create a new <code>InitialNodeCell</code>.
   * 
   */
  public InitialNodeCell() {
    // Delegates so a cell without a user object gets the same default attributes.
    this(null);
  }

  /**
   * Create a new <code>InitialNodeCell</code> based on the given user object.
   * 
   * @see UmlCell#UmlCell(Object)
   */
  public InitialNodeCell(Object userObject) {
    super(userObject);
    initialize();
  }
  
  private void initialize() {
    // Fixed 24 x 24 bounds; since the cell is not sizeable, the node keeps this size.
    UmlGraphConstants.setBounds  (this.attributes, new Rectangle2D.Double(0, 0, 24, 24));
    UmlGraphConstants.setOpaque  (this.attributes, true);
    UmlGraphConstants.setBackground(this.attributes, Color.BLACK);
    UmlGraphConstants.setEditable(getAttributes(), false);
    UmlGraphConstants.setSizeable(getAttributes(), false);
  }
}
