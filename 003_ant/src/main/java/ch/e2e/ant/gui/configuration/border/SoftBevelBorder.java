package ch.e2e.ant.gui.configuration.border;

import javax.swing.border.Border;

/**
 * Takes all attributes and defaults from BevelBorder and only builds the soft Swing variant.
 */
public class SoftBevelBorder extends BevelBorder {
  @Override
  public Border getBorder() {
    return new javax.swing.border.SoftBevelBorder( bevelType, highlightOuter, highlightInner, shadowOuter, shadowInner );
  }
}
