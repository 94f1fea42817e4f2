/*
 * Describes a GUI element that gives a Swing component, its margins, grid width, colours and
 * visibility, and that also reads and writes Properties. Anchor and fill are set as the strings
 * defined here but read back as ints, so implementations convert between the two.
 */
package ch.e2e.ant.gui.configuration.types;

import ch.e2e.ant.gui.configuration.XmlStrings;

import java.awt.Color;

import javax.swing.JComponent;

public interface GuiElement extends PropertiesObject, XmlStrings {

  /**
   * Accepted string values for setFill.
   */
  public final static String HORIZONTAL = "horizontal";
  public final static String VERTICAL = "vertical";
  public final static String BOTH = "both";
  public final static String NONE = "none";

  /**
   * Accepted string values for setAnchor.
   */
  public final static String NORTH = "north";
  public final static String NORTHEAST = "northeast";
  public final static String EAST = "east";
  public final static String SOUTHEAST = "southeast";
  public final static String SOUTH = "south";
  public final static String SOUTHWEST = "southwest";
  public final static String WEST = "west";
  public final static String NORTHWEST = "northwest";
  public final static String CENTER = "center";

  public JComponent getComponent();

  public void setAnchor(String anchor);

  public int getAnchor();

  public void setBottom(int bottom);

  public int getBottom();

  public void setLeft(int left);

  public int getLeft();

  public void setRight(int right);

  public int getRight();

  public void setTop(int top);

  public int getTop();

  public int getFill();

  public boolean isVisible();

  public void setFill(String string);

  public int getGridwidth();

  public void setGridwidth(int i);

  public Color getBackground();

  public Color getForeground();

}
