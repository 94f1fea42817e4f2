/*
 * Base for configurable GUI elements: it stores GridBag layout hints (anchor, fill, insets, grid
 * width), optional colours and visibility conditions, and maps the string attributes to
 * GridBagConstraints values. Subclasses supply the Swing component through getGuiElement, and
 * getComponent applies any colours that were set. Visibility combines an OS check with the
 * presence or absence of property keys, so setProperties must run before isVisible whenever either
 * key condition is used.
 */
package ch.e2e.ant.gui.configuration.types;

import ch.e2e.ant.gui.configuration.ConfigurationTools;
import ch.e2e.resource.Properties;
import ch.e2e.util.StringTools;

import java.awt.Color;
import java.awt.GridBagConstraints;

import javax.swing.JComponent;

public abstract class AbstractGuiElement implements GuiElement, PropertiesObject {
  private Properties properties;

  private String visibleIf;
  private String visibleUnless;
  private String os;

  /**
   * Null means not yet decided; the first non-null value, from setFill or from getFillDefault,
   * fixes it.
   */
  private String fill = null;
  private String anchor = "northwest";
  private int top = 0;
  private int left = 0;
  private int bottom = 0;
  private int right = 0;
  /**
   * -1 means unset.
   */
  private int gridwidth = -1;

  private Color foreground;
  private Color background;

  protected AbstractGuiElement() {
    super();
  }

  @Override
  public Color getBackground() {
    return background;
  }

  /**
   * Converts the colour to a string and reuses the string setter; null is ignored and keeps the
   * current background.
   */
  public void setBackground( Color background ) {
    if ( background != null ) {
      setBackground( StringTools.createColorString( background ) );
    }
  }

  public void setBackground( String background ) {
    // Skips the first character and reads the rest as hex RGB, so "#336699" gives an opaque
    // Color(0x336699); a null string throws NullPointerException and non-hex digits throw
    // NumberFormatException.
    this.background = new Color( Integer.parseInt( background.substring( 1 ), 16 ) );
  }

  @Override
  public Color getForeground() {
    return foreground;
  }

  public void setForeground( String foreground ) {
    this.foreground = new Color( Integer.parseInt( foreground.substring( 1 ), 16 ) );
  }

  @Override
  public void setAnchor( String anchor ) {
    this.anchor = anchor;
  }

  @Override
  public int getAnchor() {
    return getAnchor( anchor );
  }

  /**
   * Case-insensitive; "center" and any unknown string both end in CENTER, and a null anchor throws
   * NullPointerException.
   */
  public static int getAnchor( String anchor ) {
    int result;
    if ( anchor.equalsIgnoreCase( "north" ) ) {
      result = GridBagConstraints.NORTH;
    }
    else if ( anchor.equalsIgnoreCase( "northeast" ) ) {
      result = GridBagConstraints.NORTHEAST;
    }
    else if ( anchor.equalsIgnoreCase( "east" ) ) {
      result = GridBagConstraints.EAST;
    }
    else if ( anchor.equalsIgnoreCase( "southeast" ) ) {
      result = GridBagConstraints.SOUTHEAST;
    }
    else if ( anchor.equalsIgnoreCase( "south" ) ) {
      result = GridBagConstraints.SOUTH;
    }
    else if ( anchor.equalsIgnoreCase( "southwest" ) ) {
      result = GridBagConstraints.SOUTHWEST;
    }
    else if ( anchor.equalsIgnoreCase( "west" ) ) {
      result = GridBagConstraints.WEST;
    }
    else if ( anchor.equalsIgnoreCase( "northwest" ) ) {
      result = GridBagConstraints.NORTHWEST;
    }
    else {
      result = GridBagConstraints.CENTER;
    }
    return result;
  }

  @Override
  public void setBottom( int bottom ) {
    this.bottom = bottom;
  }

  @Override
  public int getBottom() {
    return bottom;
  }

  @Override
  public void setLeft( int left ) {
    this.left = left;
  }

  @Override
  public int getLeft() {
    return left;
  }

  @Override
  public void setRight( int right ) {
    this.right = right;
  }

  @Override
  public int getRight() {
    return right;
  }

  @Override
  public void setTop( int top ) {
    this.top = top;
  }

  @Override
  public int getTop() {
    return top;
  }

  @Override
  public Properties getProperties() {
    return properties;
  }

  @Override
  public void setProperties( Properties properties ) {
    this.properties = properties;
  }

  public void setVisibleIf( String visibleIf ) {
    this.visibleIf = visibleIf;
  }

  /**
   * Every check must pass: with visibleIf "debug" and visibleUnless "release" the element shows
   * only when the key debug is present, release is absent and the OS check passes; only key
   * presence counts, values are not read.
   */
  @Override
  public boolean isVisible() {
    boolean result = ConfigurationTools.checkOs( os );
    result &= visibleIf == null || properties.containsKey( visibleIf );
    result &= visibleUnless == null || !properties.containsKey( visibleUnless );
    return result;
  }

  public void setVisibleUnless( String unless ) {
    visibleUnless = unless;
  }

  public void setOs( String os ) {
    this.os = os;
  }

  @Override
  public int getFill() {
    // Takes the subclass default the first time it is needed; once cached, later setFill calls are
    // ignored.
    if ( fill == null ) {
      fill = getFillDefault();
    }
    return getFill( fill );
  }

  /**
   * Subclasses may override this to supply a default fill; null here maps to NONE.
   */
  public String getFillDefault() {
    return null;
  }

  public static int getFill( String fill ) {
    // Null or unrecognised strings give NONE; "Both" gives BOTH.
    int result = GridBagConstraints.NONE;
    if ( fill != null ) { // if 'fill' is set to null, must default to none!
      if ( fill.equalsIgnoreCase( "horizontal" ) ) {
        result = GridBagConstraints.HORIZONTAL;
      }
      else if ( fill.equalsIgnoreCase( "vertical" ) ) {
        result = GridBagConstraints.VERTICAL;
      }
      else if ( fill.equalsIgnoreCase( "both" ) ) {
        result = GridBagConstraints.BOTH;
      }
    }
    return result;
  }

  @Override
  public void setFill( String fill ) {
    // The first non-null value wins: a second call, or one after getFill has cached a default,
    // changes nothing.
    if ( this.fill == null ) {
      this.fill = fill;
    }
  }

  @Override
  public int getGridwidth() {
    // Values of zero or below, including the unset -1, are reported as 0.
    return gridwidth > 0 ? gridwidth : 0;
  }

  @Override
  public void setGridwidth( int gridwidth ) {
    this.gridwidth = gridwidth;
  }

  @Override
  public JComponent getComponent() {
    // getGuiElement runs on every call; colours are applied only when set, so otherwise the
    // component keeps its own.
    JComponent result = getGuiElement();
    if ( getBackground() != null ) {
      result.setBackground( getBackground() );
    }
    if ( getForeground() != null ) {
      result.setForeground( getForeground() );
    }
    return result;
  }

  public abstract JComponent getGuiElement();
}
