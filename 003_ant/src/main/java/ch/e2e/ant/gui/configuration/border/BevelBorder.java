/*
 * Collects a bevel type and four colours from parsed attributes and turns them into a Swing
 * BevelBorder; the fields are protected so SoftBevelBorder can read them.
 */
package ch.e2e.ant.gui.configuration.border;

import java.awt.Color;

import javax.swing.border.Border;

public class BevelBorder extends AbstractBorder {
  protected int bevelType = javax.swing.border.BevelBorder.LOWERED;
  protected Color highlightOuter;
  protected Color highlightInner;
  protected Color shadowOuter;
  protected Color shadowInner;

  @Override
  public Border getBorder() {
    return new javax.swing.border.BevelBorder( bevelType, highlightOuter, highlightInner, shadowOuter, shadowInner );
  }

  /**
   * Matched case-insensitively; any other string keeps the current type, LOWERED by default.
   */
  public void setBevelType( String bevelType ) {
    if ( bevelType.equalsIgnoreCase( "lowered" ) ) {
      this.bevelType = javax.swing.border.BevelBorder.LOWERED;
    }
    else if ( bevelType.equalsIgnoreCase( "raised" ) ) {
      this.bevelType = javax.swing.border.BevelBorder.RAISED;
    }
  }

  /**
   * Sets both highlight colours at once, the outer one a brighter shade of the given colour; a
   * later setHighlightOuter or setHighlightInner call overrides its half, and a null argument
   * throws NullPointerException at brighter().
   */
  public void setHighlight( Color highlight ) {
    highlightInner = highlight;
    highlightOuter = highlight.brighter();
  }

  public void setHighlightInner( Color highlightInner ) {
    this.highlightInner = highlightInner;
  }

  public void setHighlightOuter( Color highlightOuter ) {
    this.highlightOuter = highlightOuter;
  }

  /**
   * Same pairing as setHighlight, applied to the two shadow colours.
   */
  public void setShadow( Color shadow ) {
    shadowInner = shadow;
    shadowOuter = shadow.brighter();
  }

  public void setShadowInner( Color shadowInner ) {
    this.shadowInner = shadowInner;
  }

  public void setShadowOuter( Color shadowOuter ) {
    this.shadowOuter = shadowOuter;
  }
}
