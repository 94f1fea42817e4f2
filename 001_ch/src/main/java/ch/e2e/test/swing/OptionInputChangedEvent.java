package ch.e2e.test.swing;

import java.util.EventObject;

/**
 * Sent by an option pane when the user changed its input.
 */
public class OptionInputChangedEvent extends EventObject {
  private String key;
  private Object value;

  public OptionInputChangedEvent(Object source, String key, Object value) {
    super(source);
    this.key = key;
    this.value = value;
  }

  /**
   * The key of the changed option.
   */
  public String getKey() {
    return key;
  }

  /**
   * The new input value.
   */
  public Object getValue() {
    return value;
  }
}
