package ch.e2e.ant.gui.configuration.types;

/**
 * A message given as attribute or element text that is printed when the element is added.
 */
public class Echo {

  private String message;

  public void setMessage(String message) {
    this.message = message;
  }

  public void addText(String text) {
    this.message = text;
  }

  public String getMessage() {
    return message;
  }
}
