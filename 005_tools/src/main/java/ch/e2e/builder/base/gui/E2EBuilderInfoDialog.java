/*
 * Shows a read-only message in an OK-only dialog; the message kind (error, info or warning)
 * chooses the icon and, when none is given, the titles. Each static method builds a new dialog and
 * blocks in showDialog until the user closes it, ignoring the result.
 */
package ch.e2e.builder.base.gui;

import ch.e2e.builder.base.application.E2EBuilder;
import ch.e2e.resource.ImageLoader;

import java.awt.BorderLayout;

import javax.swing.JScrollPane;
import javax.swing.JTextArea;

/**
 * Information, warning and error messages in a dialog with an OK button. The forms without a
 * title use the translated title of the kind of message.
 */
public class E2EBuilderInfoDialog extends E2EBuilderDialog {

    private E2EBuilderInfoDialog(String kind, String title, String internalTitle, String subtitle, String message) {
        // A null title or internal title is looked up as dialog.<kind>.title or
        // dialog.<kind>.internaltitle, for example dialog.error.title.
        super(title == null ? E2EBuilder.translate("dialog." + kind + ".title") : title,
                internalTitle == null ? E2EBuilder.translate("dialog." + kind + ".internaltitle") : internalTitle, subtitle, OK_BUTTON);
        setIcon(ImageLoader.loadIcon("ch/e2e/builder/base/images/" + kind + ".png", true));
        JTextArea text = new JTextArea(message);
        text.setEditable(false);
        text.setLineWrap(true);
        text.setWrapStyleWord(true);
        // getLineCount counts line breaks, not wrapped lines; one extra row is kept between 3 and
        // 12, so two lines get 3 rows and 20 lines get 12 rows with scrolling.
        text.setRows(Math.min(12, Math.max(3, text.getLineCount() + 1)));
        text.setOpaque(false);
        // Reaches the content panel through the dialog's add override.
        add(new JScrollPane(text), BorderLayout.CENTER);
    }

    public static void error(String message) {
        error(null, null, null, message);
    }

    public static void error(String internalTitle, String subtitle, String message) {
        error(null, internalTitle, subtitle, message);
    }

    public static void error(String title, String internalTitle, String subtitle, String message) {
        new E2EBuilderInfoDialog("error", title, internalTitle, subtitle, message).showDialog();
    }

    public static void info(String title, String internalTitle, String subtitle, String message) {
        new E2EBuilderInfoDialog("info", title, internalTitle, subtitle, message).showDialog();
    }

    public static void warning(String internalTitle, String subtitle, String message) {
        new E2EBuilderInfoDialog("warning", null, internalTitle, subtitle, message).showDialog();
    }

}
