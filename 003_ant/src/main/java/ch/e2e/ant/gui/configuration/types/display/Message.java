/*
 * Displays a message either as inline text in a multi-line label or as the contents of a classpath
 * file in a read-only, word-wrapped, scrolling text area. The text and filename sources are
 * mutually exclusive, checked as each is set. On its first call, getGuiElement picks the form from
 * whichever source is present. Afterwards updateText only works for the label form and
 * updateFilename only for the file form, since each touches just the widget that form created.
 */
package ch.e2e.ant.gui.configuration.types.display;

import ch.e2e.ant.gui.configuration.ConfigurationParseException;
import ch.e2e.ant.gui.configuration.types.AbstractGuiElement;
import ch.e2e.io.FileUtilities;
import ch.e2e.swing.MultiLineLabel;

import java.io.StringWriter;

import javax.swing.JComponent;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.SwingConstants;

public class Message extends AbstractGuiElement {
  private static final String LEFT = "left";
  private static final String RIGHT = "right";
  private static final String CENTER = "center";
  private static final String TOP = "top";
  private static final String BOTTOM = "bottom";
  /**
   * Holds the same string as CENTER, so "center" selects centred placement on both axes, and the
   * default vertical alignment is centred.
   */
  private static final String MIDDLE = "center";
  private String text;
  private String filename;
  private String hAlign = LEFT;
  private String vAlign = CENTER;
  private MultiLineLabel label = null;
  private JTextArea textArea = null;
  private JComponent component;
  /**
   * -1 means no maximum line width; any value from 0 up is passed to the label.
   */
  private int width = -1;

  public void setText(String text) {
    if (filename != null) {
      throw new ConfigurationParseException("Only one text or filename attribute allowed for a message.");
    }
    this.text = text;
  }

  public void addText(String text) {
    if (filename != null) {
      throw new ConfigurationParseException("Only one text or filename attribute allowed for a message.");
    }
    // Rejects a second text, whether the first came from the text attribute or from an earlier
    // nested text.
    if (this.text != null) {
      throw new ConfigurationParseException("Only one text attribute or element allowed for a message.");
    }
    this.text = text;
  }

  public void sethAlign(String hAlign) {
    this.hAlign = hAlign;
  }

  public void setvAlign(String vAlign) {
    this.vAlign = vAlign;
  }

  public void updateText(String text) {
    if (!this.text.equals(text)) {
      this.text = text;
      label.setText(text);
    }
  }

  public void setFilename(String filename) {
    if (text != null) {
      throw new ConfigurationParseException("Only one text attribute or element allowed for a message.");
    }
    this.filename = filename;
  }

  public void updateFilename(String filename) {
    if (!this.filename.equals(filename)) {
      this.filename = filename;
      String text = createTextFromFile();
      textArea.setText(text);
    }
  }

  public JComponent getGuiElement() {
    if (component == null) {
      if (text == null && filename == null) {
        throw new ConfigurationParseException("text or file element must be specified for a message.");
      }
      if (filename == null) {
        label = new MultiLineLabel(text);
        setAlignment();
        component = label;
        if (width > -1) {
          label.setMaximumLineWidth(width);
        }
      } else {
        String text = createTextFromFile();
        textArea = new JTextArea(text);
        textArea.setEditable(false);
        textArea.setLineWrap(true);
        textArea.setWrapStyleWord(true);
        component = new JScrollPane(textArea, JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED, JScrollPane.HORIZONTAL_SCROLLBAR_AS_NEEDED);
        // Makes the scroll pane fill in both directions, overriding the horizontal default from
        // getFillDefault.
        setFill("both");
      }
    }
    return component;
  }

  public String getFillDefault() {
    return "horizontal";
  }

  public void setWidth(int width) {
    this.width = width;
  }

  private void setAlignment() {
    // Comparisons ignore case; a value matching none of the options leaves the label's own
    // alignment unchanged.
    if (hAlign.equalsIgnoreCase(LEFT)) {
      label.setHorizontalAlignment(SwingConstants.LEFT);
    } else if (hAlign.equalsIgnoreCase(RIGHT)) {
      label.setHorizontalAlignment(SwingConstants.RIGHT);
    } else if (hAlign.equalsIgnoreCase(CENTER)) {
      label.setHorizontalAlignment(SwingConstants.CENTER);
    }
    if (vAlign.equalsIgnoreCase(TOP)) {
      label.setVerticalAlignment(SwingConstants.TOP);
    } else if (vAlign.equalsIgnoreCase(BOTTOM)) {
      label.setVerticalAlignment(SwingConstants.BOTTOM);
    } else if (vAlign.equalsIgnoreCase(MIDDLE)) {
      label.setVerticalAlignment(SwingConstants.CENTER);
    }
  }

  private String createTextFromFile() {
    StringWriter writer = new StringWriter();
    String text;
    try {
      FileUtilities.copyFromClasspath(filename, writer);
      text = writer.toString();
    } catch (Exception ex) {
      // Any failure, including a missing resource, is shown as text instead of thrown; for
      // example, filename help.txt yields "help.txt not found.".
      text = filename + " not found.";
    }
    return text;
  }

}
