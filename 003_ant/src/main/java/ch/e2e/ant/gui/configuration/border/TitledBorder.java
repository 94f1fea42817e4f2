/*
 * Wraps nested border descriptions in a Swing TitledBorder: the child borders collected by the add
 * methods are combined through createBorder, then given the title, its colour and its placement.
 * Placement strings are mapped case-insensitively to Swing constants, and unknown values stop
 * parsing with a ConfigurationParseException.
 */
package ch.e2e.ant.gui.configuration.border;

import ch.e2e.ant.gui.configuration.ConfigurationParseException;

import java.awt.Color;
import java.util.ArrayList;

import javax.swing.border.Border;

public class TitledBorder extends AbstractBorder {
  /**
   * Children kept in the order added; the first one becomes the outermost border.
   */
  private ArrayList borders = new ArrayList();
  private String title = "";
  /**
   * Null leaves the title colour to Swing's default.
   */
  private Color titleColor;
  private int position = javax.swing.border.TitledBorder.LEADING;
  private int justification = javax.swing.border.TitledBorder.TOP;

  @Override
  public Border getBorder() {
    // With no children this is null and is passed to Swing as is; the list itself is not modified,
    // so repeated calls give the same nesting.
    Border border = createBorder( borders );
    // 'position' holds the horizontal alignment, 'justification' the vertical placement of the title
    return new javax.swing.border.TitledBorder( border, title, position, justification, null, titleColor );
  }

  public void setTitle( String title ) {
    this.title = title;
  }

  /**
   * Maps to the vertical placement constants; for example "BelowTop" gives BELOW_TOP.
   */
  public void setJustification( String justification ) {
    if ( justification.equalsIgnoreCase( "abovetop" ) ) {
      this.justification = javax.swing.border.TitledBorder.ABOVE_TOP;
    }
    else if ( justification.equalsIgnoreCase( "top" ) ) {
      this.justification = javax.swing.border.TitledBorder.TOP;
    }
    else if ( justification.equalsIgnoreCase( "belowtop" ) ) {
      this.justification = javax.swing.border.TitledBorder.BELOW_TOP;
    }
    else if ( justification.equalsIgnoreCase( "abovebottom" ) ) {
      this.justification = javax.swing.border.TitledBorder.ABOVE_BOTTOM;
    }
    else if ( justification.equalsIgnoreCase( "bottom" ) ) {
      this.justification = javax.swing.border.TitledBorder.BOTTOM;
    }
    else if ( justification.equalsIgnoreCase( "belowbottom" ) ) {
      this.justification = javax.swing.border.TitledBorder.BELOW_BOTTOM;
    }
    else {
      throw new ConfigurationParseException( "Valid values for attribute 'justification' are 'abovetop', " +
          "'top', 'belowtop', 'abovebottom', 'bottom' and 'belowbottom'" );
    }
  }

  /**
   * Maps to the horizontal alignment constants; "Center" gives CENTER, and "leading" or "trailing"
   * follow the component's text direction.
   */
  public void setPosition( String position ) {
    if ( position.equalsIgnoreCase( "left" ) ) {
      this.position = javax.swing.border.TitledBorder.LEFT;
    }
    else if ( position.equalsIgnoreCase( "center" ) ) {
      this.position = javax.swing.border.TitledBorder.CENTER;
    }
    else if ( position.equalsIgnoreCase( "right" ) ) {
      this.position = javax.swing.border.TitledBorder.RIGHT;
    }
    else if ( position.equalsIgnoreCase( "leading" ) ) {
      this.position = javax.swing.border.TitledBorder.LEADING;
    }
    else if ( position.equalsIgnoreCase( "trailing" ) ) {
      this.position = javax.swing.border.TitledBorder.TRAILING;
    }
    else {
      throw new ConfigurationParseException( "Valid values for attribute 'position' are 'left', 'center', " +
          "'right', 'leading' and 'trailing'" );
    }
  }

  public void setTitleColor( Color titleColor ) {
    this.titleColor = titleColor;
  }

  /**
   * Each add method only appends, so children nest in the order they were added.
   */
  public void addEmptyBorder( EmptyBorder border ) {
    borders.add( border );
  }

  public void addLineBorder( LineBorder border ) {
    borders.add( border );
  }

  public void addBevelBorder( BevelBorder border ) {
    borders.add( border );
  }

  public void addEtchedBorder( EtchedBorder border ) {
    borders.add( border );
  }

  public void addSoftBevelBorder( SoftBevelBorder border ) {
    borders.add( border );
  }

  public void addMatteBorder( MatteBorder border ) {
    borders.add( border );
  }
}
