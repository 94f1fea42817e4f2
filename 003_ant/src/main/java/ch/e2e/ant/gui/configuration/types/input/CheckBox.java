/*
 * Configurable check box input that reports a chosen value string when ticked and null when not.
 * Setters record label, icon and initial selection before getGuiElement builds the InputCheckBox
 * once. Update methods then change the live widget. The check box's own change events are re-fired
 * with this element as the source.
 */
package ch.e2e.ant.gui.configuration.types.input;

import ch.e2e.gui.event.InputFieldEvent;
import ch.e2e.gui.event.InputFieldListener;
import ch.e2e.resource.ImageLoader;
import ch.e2e.swing.InputCheckBox;

import javax.swing.JComponent;

public class CheckBox extends InputElement implements InputFieldListener {
  private InputCheckBox checkBox;
  private String label =  "";
  private String icon;
  private boolean selected = false;
  /**
   * When false, updateSelected ignores every later selection update, so the user's choice is kept.
   */
  private boolean updateSelection = true;
  private boolean enabled = true;
  private String value = "true";

  public void setValue(String value) {
    this.value = value;
  }

  public void setLabel(String label) {
    this.label = label;
  }

  public void updateLabel(String label) {
    if (!this.label.equals(label)) {
      this.label = label;
      checkBox.setText(label);
    }
  }

  public void setIcon(String icon) {
    this.icon = icon;
  }

  public void updateIcon(String icon) {
    if (this.icon == null || !this.icon.equals(icon)) {
      this.icon = icon;
      checkBox.setIcon(ImageLoader.loadIcon(icon, true));
    }
  }

  public void setSelected(boolean selected) {
    this.selected = selected;
  }

  public void updateSelected(boolean newSelected) {
    // Also works before the widget exists: the new state is stored and applied when getGuiElement
    // builds it.
    if (updateSelection && (newSelected ^ selected)){
      selected = newSelected;
      if (checkBox != null) checkBox.setSelected(newSelected);
    }
  }

  public void setUpdateSelection(boolean updateSelection) {
    this.updateSelection = updateSelection;
  }

  public JComponent getGuiElement() {
    if (checkBox == null) {
      checkBox = new InputCheckBox(label);
      if (icon != null) {
        checkBox.setIcon(ImageLoader.loadIcon(icon, true));
      }
      checkBox.setSelected(selected);
      checkBox.addInputFieldListener(this);
    }
    return checkBox;
  }

  public String getValue() {
    // With value "yes" the result is "yes" when ticked; with the default value it is "true".
    return checkBox.isSelected() ? value : null;
  }

  public void inputFieldChanged(InputFieldEvent event) {
    fireInputFieldChanged(this);
  }

  public void setEnabled(boolean enabled) {
    this.enabled = enabled;
    // Requires the widget built by getGuiElement.
    checkBox.setEnabled(enabled);
  }

  public boolean isEnabled() {
    return enabled;
  }

  public void requestFocus() {
    checkBox.requestFocus();
  }

  public void setEditable(boolean editable) {
    checkBox.setEditable(editable);
  }
}
