/*
 * Base for configured input elements. It stores the element's name and display name, the if/unless
 * expressions that decide enabled and editable state, and multicaster chains for input-field and
 * action listeners. Subclasses provide getValue, isEnabled and requestFocus, and override
 * setEnabled(boolean), which does nothing here. setEditable(boolean) only calls setEnabled, so
 * editable and enabled share one state.
 */
package ch.e2e.ant.gui.configuration.types.input;

import ch.e2e.ant.gui.configuration.ConfigurationTools;
import ch.e2e.ant.gui.configuration.types.AbstractGuiElement;
import ch.e2e.gui.InputField;
import ch.e2e.gui.event.InputFieldEvent;
import ch.e2e.gui.event.InputFieldEventMulticaster;
import ch.e2e.gui.event.InputFieldListener;
import ch.e2e.resource.Properties;

import java.awt.AWTEventMulticaster;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/*
 * This class is the base for all Elements in the configuration file that contain their value in an
 * InputField or inherits from it.
 */
public abstract class InputElement extends AbstractGuiElement implements InputField {

  private String name;
  private InputFieldListener listener;

  private String enabledIf;
  private String enabledUnless;

  private String editableIf;
  private String editableUnless;
  private String displayName;

  private ActionListener actionListener;

  public String getDisplayName() {
    return displayName;
  }

  public void setDisplayName(String displayName) {
    this.displayName = displayName;
  }

  /**
   * use the InputFieldEventMulticaster class to store the listeners.
   */
  public void addInputFieldListener(InputFieldListener listener) {
    this.listener = InputFieldEventMulticaster.addListener(this.listener, listener);
  }

  public void removeInputFieldListener(InputFieldListener listener) {
    this.listener = InputFieldEventMulticaster.removeListener(this.listener, listener);
  }

  public void setEditable(boolean editable) {
    setEnabled(editable);
  }

  public void setContent(Object content) {
    // empty
  }

  /**
   * Returns the string from getValue, so content reads give the same text as value reads.
   */
  public Object getContent() {
    return getValue();
  }

  /**
   * fire a new InputFieldEvent with the specified source.
   */
  public void fireInputFieldChanged(InputField source) {
    // With no listener registered no event object is created.
    if (listener != null) {
      InputFieldEvent event = new InputFieldEvent(source);
      listener.inputFieldChanged(event);
    }
  }

  public abstract String getValue();

  public abstract boolean isEnabled();

  public abstract void requestFocus();

  public String getName() {
    return name;
  }

  public void setName(String name) {
    this.name = name;
  }

  public void setEnabledIf(String enabledIf) {
    this.enabledIf = enabledIf;
  }

  public void setEnabledUnless(String enabledUnless) {
    this.enabledUnless = enabledUnless;
  }

  public void setEditableIf(String editableIf) {
    this.editableIf = editableIf;
  }

  public void setEditableUnless(String editableUnless) {
    this.editableUnless = editableUnless;
  }

  public void setEnabled(Properties properties) {
    // The enabled state follows enabledIf and enabledUnless evaluated against the given
    // properties.
    setEnabled(ConfigurationTools.checkIfUnless(enabledIf, enabledUnless, properties));
  }

  public void setEditable(Properties properties) {
    // Routes through setEnabled(boolean), so whichever of setEnabled(Properties) and
    // setEditable(Properties) is called last decides the component state.
    setEditable(ConfigurationTools.checkIfUnless(editableIf, editableUnless, properties));
  }

  public void setEnabled(boolean enabled) {
    // empty - overwritten by subclasses
  }

  public void addActionListener(ActionListener actionListener) {
    this.actionListener = AWTEventMulticaster.add(actionListener, this.actionListener);
  }

  public void removeActionListener(ActionListener actionListener) {
    this.actionListener = AWTEventMulticaster.remove(this.actionListener, actionListener);
  }

  public void fireAction(ActionEvent event) {
    if (actionListener != null) {
      // The caller's event is changed in place to carry this element as source before it reaches
      // the listeners.
      event.setSource(this);
      actionListener.actionPerformed(event);
    }
  }
}
