/*
 * Builds a Swing MatteBorder whose four insets are painted either with a solid colour or with a
 * tiled icon loaded from a resource name.
 */
package ch.e2e.ant.gui.configuration.border;

import ch.e2e.resource.ImageLoader;

import java.awt.Color;

import javax.swing.Icon;
import javax.swing.border.Border;

import org.apache.tools.ant.BuildException;

public class MatteBorder extends AbstractBorder {
  private Color matteColor;
  private Icon titleIcon;

  /**
   * Insets default to 0, so any side left unset takes no space.
   */
  private int right = 0;
  private int bottom = 0;
  private int left = 0;
  private int top = 0;


  @Override
  public Border getBorder() {
    // At least one fill source is required; the check runs when the border is built, not when
    // attributes are set, and fails the Ant build.
    if ( matteColor == null && titleIcon == null ) {
      throw new BuildException( "One of the attributes 'mattecolor' or 'titleicon' must be set" );
    }
    Border result = null;
    // When both are set, the colour wins and the icon is ignored.
    if ( matteColor == null ) {
      result = new javax.swing.border.MatteBorder( top, left, bottom, right, titleIcon );
    }
    else {
      result = new javax.swing.border.MatteBorder( top, left, bottom, right, matteColor );
    }
    return result;
  }

  public void setBottom( int bottom ) {
    this.bottom = bottom;
  }

  public void setLeft( int left ) {
    this.left = left;
  }

  public void setMatteColor( Color matteColor ) {
    this.matteColor = matteColor;
  }

  public void setRight( int right ) {
    this.right = right;
  }

  public void setTitleIcon( String titleIcon ) {
    this.titleIcon = ImageLoader.loadIcon( titleIcon, true );
  }

  public void setTop( int top ) {
    this.top = top;
  }
}
