/*
 * Shows an image file as a Swing label in the GUI configuration. The set methods only record
 * filename, opacity and background before the label exists. getGuiElement builds the label once
 * from those values. After that, the update methods push a changed value straight to the label and
 * skip the call when nothing differs.
 */
package ch.e2e.ant.gui.configuration.types.display;

import ch.e2e.ant.gui.configuration.ConfigurationParseException;
import ch.e2e.ant.gui.configuration.types.AbstractGuiElement;
import ch.e2e.resource.ImageLoader;

import java.awt.Color;

import javax.swing.JComponent;
import javax.swing.JLabel;

public class Image extends AbstractGuiElement {
  private String filename;
  private JLabel icon = null;
  private boolean opaque;
  private Color background;

  public void setFilename(String filename) {
    this.filename = filename;
  }

  public void updateFilename(String filename) {
    if (!this.filename.equals(filename)) {
      this.filename = filename;
      icon.setIcon(ImageLoader.loadIcon(filename, true));
    }
  }

  public void setBackground(Color background) {
    this.background = background;
  }

  public void updateBackground(Color background) {
    if (this.background == null || !this.background.equals(background)) {
      this.background = background;
      icon.setBackground(background);
    }
  }

  public void setOpaque(boolean opaque) {
    this.opaque = opaque;
  }

  public void updateOpaque(boolean opaque) {
    // XOR is true only when the stored and requested flags differ, so an unchanged value causes no
    // call on the label.
    if (this.opaque ^ opaque) {
      this.opaque = opaque;
      icon.setOpaque(opaque);
    }
  }

  public int getWidth() {
    // Needs the label built by getGuiElement; reports the loaded icon's width in pixels.
    return icon.getIcon().getIconWidth();
  }

  public JComponent getGuiElement() {
    if (icon == null) {
      if (filename == null) {
        throw new ConfigurationParseException("The 'filename' attribute must be set for an icon element.");
      }
      icon = new JLabel(ImageLoader.loadIcon(filename, true));
      icon.setOpaque(opaque);
      if (background != null) {
        icon.setBackground(background);
      }
    }
    return icon;
  }
}
