package ch.e2e.installer.types;

/**
 * Settings of a wizard button, given by the nested <code>nextbutton</code>,
 * <code>backbutton</code> or <code>cancelbutton</code> element of a panel.
 * A null text keeps the button's label.
 */
public class Button {

  private String text;

  private boolean visible = true;

  private boolean enabled = true;

  public void setText(String text) {
    this.text = text;
  }

  public String getText() {
    return text;
  }

  public void setVisible(boolean visible) {
    this.visible = visible;
  }

  public boolean isVisible() {
    return visible;
  }

  public void setEnabled(boolean enabled) {
    this.enabled = enabled;
  }

  public boolean isEnabled() {
    return enabled;
  }

}
