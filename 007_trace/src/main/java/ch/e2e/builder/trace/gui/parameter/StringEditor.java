/*
 * Edits a StringParameter inside a JTree with a one-line text field, where each newline appears as
 * the U+21B5 arrow character and becomes a newline again when the edit is committed.
 * getTreeCellEditorComponent chooses how each value is edited. Strings longer than three times the
 * field's column count go to a text dialog, and the dialog's result is held in data. Shorter
 * strings are loaded into the field. getCellEditorValue later returns data if it is set, and
 * otherwise commits and reads the field.
 */
package ch.e2e.builder.trace.gui.parameter;

import ch.e2e.builder.base.module.E2EBuilderModule;
import ch.e2e.builder.trace.gui.TextDialog;
import ch.e2e.builder.trace.gui.TextEditorDialog;
import ch.e2e.builder.trace.testcase.parameter.StringParameter;

import java.awt.Color;
import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.text.ParseException;

import javax.swing.AbstractAction;
import javax.swing.AbstractCellEditor;
import javax.swing.JFormattedTextField;
import javax.swing.JTree;
import javax.swing.KeyStroke;
import javax.swing.text.BadLocationException;
import javax.swing.tree.TreeCellEditor;

public class StringEditor extends AbstractCellEditor implements TreeCellEditor {

    private JFormattedTextField editor;
    /**
     * Non-null only when the value was edited in the text dialog; null tells getCellEditorValue to
     * read the text field instead.
     */
    private String data;
    private E2EBuilderModule module;

    public StringEditor(E2EBuilderModule aModule) {
        module = aModule;
        editor = new JFormattedTextField(new JFormattedTextField.AbstractFormatter() {
            public Object stringToValue(String aText) throws ParseException {
                // Every arrow character in the text becomes a newline here, whether it came from
                // valueToString or from Ctrl+Enter.
                return aText.replace('\u21b5', '\n');
            }

            public String valueToString(Object aValue) throws ParseException {
                return aValue == null ? "" : aValue.toString().replace('\n', '\u21b5');
            }
        });
        editor.setColumns(40);
        editor.setBackground(Color.WHITE);
        editor.setOpaque(true);
        // Ctrl+Enter adds a line break as an arrow marker at the caret, while plain Enter fires
        // the action listener below and ends the edit.
        editor.getInputMap().put(KeyStroke.getKeyStroke(KeyEvent.VK_ENTER, KeyEvent.CTRL_DOWN_MASK), "insertNewline");
        editor.getActionMap().put("insertNewline", new AbstractAction() {
            public void actionPerformed(ActionEvent e) {
                int pos = editor.getCaretPosition();
                try {
                    editor.getDocument().insertString(pos, "\u21b5", null);
                } catch (BadLocationException e1) {
                }
            }
        });
        editor.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                stopCellEditing();
            }
        });
    }

    public Object getCellEditorValue() {
        if (data == null) {
            try {
                // commitEdit runs stringToValue on the current text; if it fails, getValue still
                // returns the last committed value.
                editor.commitEdit();
            } catch (ParseException e) {
                // ignore
            }
            return editor.getValue();
        } else {
            return data;
        }
    }

    public Component getTreeCellEditorComponent(JTree tree,
                                                Object value,
                                                boolean isSelected,
                                                boolean expanded,
                                                boolean leaf,
                                                int row) {
        if (value instanceof StringParameter) {
            data = ((StringParameter) value).getValue();
            // With 40 columns the limit is 120 characters: a 150-character value opens the dialog,
            // and a 100-character value is edited in the field.
            if (data != null && data.length() > 3 * editor.getColumns()) {
                TextDialog realEditor = TextEditorDialog.getDialog(module);
                // Only a return value of 1 from showText takes the dialog text; otherwise data
                // keeps the original string, so the parameter comes back unchanged.
                if (realEditor.showText(data, ((StringParameter) value).isTruncated()) == 1) {
                    data = realEditor.getText();
                }
            } else {
                editor.setValue(data);
                // Clearing data after the field is loaded is what makes getCellEditorValue read
                // the field.
                data = null;
            }
        }
        return editor;
    }
}
