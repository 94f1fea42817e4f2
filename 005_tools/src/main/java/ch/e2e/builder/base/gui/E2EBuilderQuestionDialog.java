/*
 * Shows a modal yes/no question by reusing the host's OK/Cancel dialog with the buttons relabelled
 * yes and no, so an OK result means yes. The question sits in a read-only, word-wrapped text area
 * filling the centre.
 */
package ch.e2e.builder.base.gui;

import ch.e2e.builder.base.application.E2EBuilder;
import ch.e2e.resource.ImageLoader;

import java.awt.BorderLayout;

import javax.swing.JTextArea;

/**
 * A question answered with yes or no.
 */
public class E2EBuilderQuestionDialog extends E2EBuilderDialog {

    private E2EBuilderQuestionDialog(String title, String subtitle, String question) {
        super(title, title, subtitle, OK_BUTTON | CANCEL_BUTTON);
        setIcon(ImageLoader.loadIcon("ch/e2e/builder/base/images/question.png", true));
        setButtonTexts(E2EBuilder.translate("button.yes"), E2EBuilder.translate("button.no"));
        JTextArea text = new JTextArea(question);
        text.setEditable(false);
        text.setLineWrap(true);
        text.setWrapStyleWord(true);
        // Without its own background the text area takes the dialog's background and reads like a
        // label.
        text.setOpaque(false);
        add(text, BorderLayout.CENTER);
    }

    /**
     * @return true if the answer is yes
     */
    public static boolean doYesNoQuestion(String title, String subtitle, String question) {
        return new E2EBuilderQuestionDialog(title, subtitle, question).showDialog() == OK;
    }

}
