/*
 * Builds a Swing LineBorder from a parsed colour, thickness and corner style, defaulting to a
 * one-pixel black line with square corners.
 */
package ch.e2e.ant.gui.configuration.border;

import java.awt.Color;

import javax.swing.border.Border;

public class LineBorder extends AbstractBorder {
  private Color color = Color.black;
  private int thickness = 1;
  private boolean roundedCorners = false;

  @Override
  public Border getBorder() {
    return new javax.swing.border.LineBorder( color, thickness, roundedCorners );
  }

  public void setColor( Color color ) {
    this.color = color;
  }

  public void setRoundedCorners( boolean roundedCorners ) {
    this.roundedCorners = roundedCorners;
  }

  public void setThickness( int thickness ) {
    this.thickness = thickness;
  }
}
