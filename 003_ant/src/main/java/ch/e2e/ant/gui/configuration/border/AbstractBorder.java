/*
 * Builds one Swing border from a list of parsed border descriptions, nesting several of them into
 * compound borders with the first entry outermost; each subclass creates its Swing border anew on
 * every getBorder call.
 */
package ch.e2e.ant.gui.configuration.border;

import java.util.ArrayList;

import javax.swing.border.Border;
import javax.swing.border.CompoundBorder;

/**
 * Borders must <b>not</b> extend this class! Subclasses are used for the XML parsing.
 *
 * @see ch.e2e.ant.gui.configuration.border.TitledBorder
 */
public abstract class AbstractBorder {
  public AbstractBorder() {
    super();
  }

  public abstract Border getBorder();

  /**
   * An empty list yields null; entries that are not AbstractBorder instances fail the cast with
   * ClassCastException.
   */
  public static Border createBorder( ArrayList borders ) {
    Border result = null;
    // for robustness, should never be <=0 ...
    if ( borders.size() == 1 ) {
      AbstractBorder border = (AbstractBorder) borders.get( 0 );
      result = border.getBorder();
    }
    else if ( borders.size() > 1 ) {
      // The recursion removes entries as it goes, so it works on a copy to leave the caller's list
      // intact for later calls.
      ArrayList workBorders = new ArrayList( borders );
      result = createCompoundBorder( workBorders );
    }
    return result;
  }

  /**
   * Takes the first entry as the outer border and builds the inner one from the rest, so [A, B, C]
   * becomes CompoundBorder(A, CompoundBorder(B, C)).
   */
  private static Border createCompoundBorder( ArrayList borders ) {
    Border result = null;
    // get outer and remove
    AbstractBorder abstractOuter = (AbstractBorder) borders.get( 0 );
    Border outer = abstractOuter.getBorder();
    borders.remove( 0 );
    Border inner = createBorder( borders );
    result = createCompoundBorder( outer, inner );
    return result;
  }

  private static CompoundBorder createCompoundBorder( Border outer, Border inner ) {
    return new CompoundBorder( outer, inner );
  }
}
