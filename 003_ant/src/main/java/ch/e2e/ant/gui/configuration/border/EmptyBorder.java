/*
 * Collects four insets through setters and builds a Swing EmptyBorder from them.
 */
package ch.e2e.ant.gui.configuration.border;

import javax.swing.border.Border;

/**
 * Space without a line; every inset is 0 until set.
 */
public class EmptyBorder extends AbstractBorder {
  private int top;
  private int left;
  private int bottom;
  private int right;

  @Override
  public Border getBorder() {
    // Builds a new Swing border on each call from the current insets, in Swing's top, left,
    // bottom, right order.
    return new javax.swing.border.EmptyBorder( top, left, bottom, right );
  }

  public void setTop( int top ) {
    this.top = top;
  }

  public void setLeft( int left ) {
    this.left = left;
  }

  public void setBottom( int bottom ) {
    this.bottom = bottom;
  }

  public void setRight( int right ) {
    this.right = right;
  }
}
