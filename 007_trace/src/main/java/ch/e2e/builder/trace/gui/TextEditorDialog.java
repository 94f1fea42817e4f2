/*
 * A TextDialog that wraps a TextEditor and uses the translated editor title. One dialog is created
 * per module name and reused.
 */
package ch.e2e.builder.trace.gui;

import ch.e2e.builder.base.module.E2EBuilderModule;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class TextEditorDialog extends TextDialog {
  private static final Map<String, TextEditorDialog> INSTANCES = new ConcurrentHashMap<>();

  private TextEditorDialog(final E2EBuilderModule module) {
    super(new TextEditor(module), module.getTranslation(Constants.TEXT_EDITOR_TITLE), 3);
  }

  /**
   * Double-checked lookup: a lock-free get first, then a second get under the lock. This way two
   * threads racing on the same key create only one dialog.
   */
  public static TextEditorDialog getDialog(final E2EBuilderModule module) {
    final String key = module.getName();
    TextEditorDialog instance = INSTANCES.get(key);
    if (instance == null) {
      synchronized (INSTANCES) {
        instance = INSTANCES.get(key);
        if (instance == null) {
          instance = new TextEditorDialog(module);
          INSTANCES.put(key, instance);
        }
      }
    }
    return instance;
  }
}
