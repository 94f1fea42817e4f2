package ch.e2e.builder.base.gui;

import ch.e2e.builder.base.application.E2EBuilder;
import ch.e2e.util.StringTools;

import java.awt.BorderLayout;
import java.awt.Color;

import javax.swing.Icon;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

/**
 * Asks for one line of text. OK refuses an empty text (unless allowed), a text longer than the
 * maximum and a text the regular expression does not match, and tells why below the field.
 */
public class E2EBuilderInputDialog extends E2EBuilderDialog {

    private final JTextField field;
    private final JLabel problem = new JLabel(" ");
    private final String regex;
    private final boolean allowEmpty;
    private final String invalidMessage;
    private final int maxLength;

    private E2EBuilderInputDialog(String message, String dflt, String title, String internalTitle, String subtitle, String regex,
            boolean allowEmpty, JComponent extra, Icon icon, String toolTip, String invalidMessage, int maxLength) {
        super(title, internalTitle, subtitle, OK_BUTTON | CANCEL_BUTTON);
        this.regex = regex;
        this.allowEmpty = allowEmpty;
        this.invalidMessage = invalidMessage;
        this.maxLength = maxLength;
        if (icon != null) {
            setIcon(icon);
        }
        field = new JTextField(dflt, 30);
        field.setToolTipText(toolTip);
        field.selectAll();
        problem.setForeground(Color.RED);
        JPanel panel = new JPanel(new BorderLayout(0, 5));
        panel.add(new JLabel(message), BorderLayout.NORTH);
        panel.add(field, BorderLayout.CENTER);
        panel.add(problem, BorderLayout.SOUTH);
        add(panel, BorderLayout.NORTH);
        if (extra != null) {
            add(extra, BorderLayout.CENTER);
        }
    }

    /**
     * @param regex the pattern the text must match, or null
     * @param allowEmpty true accepts an empty text
     * @param extra shown below the field, or null
     * @param icon replaces the dialog icon, or null
     * @param toolTip of the field, or null
     * @param invalidMessage shown when the pattern does not match; null shows a general text
     * @param maxLength the maximum length, or -1
     * @return the text, or null when cancelled
     */
    public static String getInput(String message, String dflt, String title, String internalTitle, String subtitle, String regex,
            boolean allowEmpty, JComponent extra, Icon icon, String toolTip, String invalidMessage, int maxLength) {
        E2EBuilderInputDialog dialog = new E2EBuilderInputDialog(message, dflt, title, internalTitle, subtitle, regex, allowEmpty,
                extra, icon, toolTip, invalidMessage, maxLength);
        return dialog.showDialog() == OK ? dialog.field.getText() : null;
    }

    @Override
    protected boolean doOnOk() {
        String text = field.getText();
        String refusal = null;
        if (text.isEmpty() && !allowEmpty) {
            refusal = E2EBuilder.translate("input.empty");
        } else if (maxLength >= 0 && text.length() > maxLength) {
            refusal = StringTools.replaceProperty(E2EBuilder.translate("input.too.long"), "max", String.valueOf(maxLength));
        } else if (regex != null && !text.isEmpty() && !text.matches(regex)) {
            refusal = invalidMessage == null ? E2EBuilder.translate("input.invalid") : invalidMessage;
        }
        problem.setText(refusal == null ? " " : refusal);
        return refusal == null;
    }

}
