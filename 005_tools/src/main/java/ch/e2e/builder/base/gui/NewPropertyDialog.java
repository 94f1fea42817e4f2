/*
 * Collects a key and a value in a two-by-two grid of labels and fields inside the host's OK/Cancel
 * dialog. A listener on the key field keeps OK enabled only while the trimmed key is non-empty.
 * createNewProperty turns an OK result into a Property.
 */
package ch.e2e.builder.base.gui;

import ch.e2e.builder.base.application.E2EBuilder;

import java.awt.GridLayout;

import javax.swing.JLabel;
import javax.swing.JTextField;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

/**
 * Asks for the key and value of a new property; OK needs a key.
 */
public class NewPropertyDialog extends E2EBuilderDialog {

    private final JTextField key = new JTextField(20);
    private final JTextField value = new JTextField(20);

    private NewPropertyDialog() {
        super(E2EBuilder.translate("property.new.title"), E2EBuilder.translate("property.new.internaltitle"),
                E2EBuilder.translate("property.new.subtitle"), OK_BUTTON | CANCEL_BUTTON);
        setLayout(new GridLayout(2, 2, 5, 5));
        add(new JLabel(E2EBuilder.translate("property.key")));
        add(key);
        add(new JLabel(E2EBuilder.translate("property.value")));
        add(value);
        // Starts disabled because the key field is empty when the dialog opens.
        setOkButtonEnabled(false);
        key.getDocument().addDocumentListener(new DocumentListener() {
            public void insertUpdate(DocumentEvent e) {
                // Insert and remove both run the same check, so typing, deleting and pasting all
                // re-evaluate the button; a key of only spaces keeps it disabled.
                changedUpdate(e);
            }

            public void removeUpdate(DocumentEvent e) {
                changedUpdate(e);
            }

            public void changedUpdate(DocumentEvent e) {
                setOkButtonEnabled(!key.getText().trim().isEmpty());
            }
        });
    }

    /**
     * @return the new property, or null when cancelled
     */
    public static Property createNewProperty() {
        NewPropertyDialog dialog = new NewPropertyDialog();
        if (dialog.showDialog() == OK) {
            // Only the key is trimmed; the value keeps any leading and trailing spaces.
            return new Property(dialog.key.getText().trim(), dialog.value.getText());
        }
        return null;
    }

}
