package ch.e2e.builder.trace.gui;

import ch.e2e.builder.base.module.E2EBuilderModule;

import java.util.HashMap;
import java.util.Map;

/**
 * A dialog that contains the text viewer.
 *
 * @see TextViewer
 */
public class TextViewerDialog extends TextDialog {


    /**
     * The table with the single instances per module name.
     */
    private static final Map<String, TextViewerDialog> INSTANCES;

    static {
        // Dialogs are keyed by module name, not by module instance.
        INSTANCES = new HashMap<>();
    }

    /**
     * Creates the dialog.
     * @param module the module
     */
    private TextViewerDialog(final E2EBuilderModule module) {
        super(
            new TextViewer(module),
            module.getTranslation("text.viewer.title"),
            DO_NOTHING_ON_CLOSE
        );
    }

    /**
     * Returns the single instance of the dialog. The instances are
     * buffered for the module-names. That means, that there is one instance
     * for each module.
     *
     * @param module
     *           The module of the requested instance.
     * @return the desired dialog
     * @throws NullPointerException if {@code module} is {@code null}
     */
    public static TextViewerDialog getDialog(final E2EBuilderModule module) {
        final String key; // The key for the lookup table
        TextViewerDialog instance; // The desired instance

        // Modules that report the same name share one dialog, and its viewer was built with the
        // first of them.
        key = module.getName();
        synchronized(INSTANCES) {
            instance = INSTANCES.get(key);
        }
        if (instance == null) {
            synchronized(INSTANCES) {
                // check again under the lock
                instance = INSTANCES.get(key);
                if (instance == null) {
                    // A dialog is created only when none exists for this name, and it is kept for
                    // every later call.
                    instance = new TextViewerDialog(module);
                    INSTANCES.put(key, instance);
                }
            }
        }
        return instance;
     }

}
