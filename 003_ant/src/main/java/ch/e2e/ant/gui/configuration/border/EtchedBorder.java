/*
 * Holds the etch type and optional highlight and shadow colours from parsed attributes and builds
 * a Swing EtchedBorder from them on each getBorder call.
 */
package ch.e2e.ant.gui.configuration.border;

import java.awt.Color;

import javax.swing.border.Border;

public class EtchedBorder extends AbstractBorder {
  private int etchtype = javax.swing.border.EtchedBorder.LOWERED;
  private Color highlight;
  private Color shadow;

  @Override
  public Border getBorder() {
    return new javax.swing.border.EtchedBorder( etchtype, highlight, shadow );
  }

  public void setHighlight( Color highlight ) {
    this.highlight = highlight;
  }

  public void setShadow( Color shadow ) {
    this.shadow = shadow;
  }

  /**
   * Case-insensitive; unknown values leave the type unchanged, which is LOWERED unless set before.
   */
  public void setEtchtype( String etchtype ) {
    if ( etchtype.equalsIgnoreCase( "lowered" ) ) {
      this.etchtype = javax.swing.border.EtchedBorder.LOWERED;
    }
    else if ( etchtype.equalsIgnoreCase( "raised" ) ) {
      this.etchtype = javax.swing.border.EtchedBorder.RAISED;
    }
  }
}
