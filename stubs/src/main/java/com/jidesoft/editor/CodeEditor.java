// Stand-in for the commercial JIDE class of the same name, which jide-oss does not contain.
// Hands on to an RSyntaxTextArea (com.fifesoft:rsyntaxtextarea) in an RTextScrollPane.
package com.jidesoft.editor;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Font;
import java.awt.event.FocusListener;

import javax.swing.JPanel;
import javax.swing.text.Document;

import org.fife.ui.rsyntaxtextarea.RSyntaxTextArea;
import org.fife.ui.rtextarea.RTextScrollPane;

public class CodeEditor extends JPanel {

    private final RSyntaxTextArea textArea = new RSyntaxTextArea();

    private final SyntaxStyleSchema styles = new SyntaxStyleSchema(textArea);

    private boolean virtualSpaceAllowed = true;

    private boolean autoInspecting;

    public CodeEditor() {
        super(new BorderLayout());
        add(new RTextScrollPane(textArea), BorderLayout.CENTER);
    }

    /**
     * The text area this editor hands on to; the language specs and marker areas use it.
     */
    public RSyntaxTextArea getTextArea() {
        return textArea;
    }

    public String getText() {
        return textArea.getText();
    }

    public void setText(String text) {
        textArea.setText(text);
        textArea.setCaretPosition(0);
    }

    public void setEditable(boolean editable) {
        textArea.setEditable(editable);
    }

    public Document getDocument() {
        return textArea.getDocument();
    }

    public SyntaxStyleSchema getStyles() {
        return styles;
    }

    /**
     * The text area keeps the caret inside the line text, so the flag is only kept.
     */
    public void setVirtualSpaceAllowed(boolean virtualSpaceAllowed) {
        this.virtualSpaceAllowed = virtualSpaceAllowed;
    }

    public boolean isVirtualSpaceAllowed() {
        return virtualSpaceAllowed;
    }

    /**
     * Code inspectors run on their own document listeners, so the flag is only kept.
     */
    public void setAutoInspecting(boolean autoInspecting) {
        this.autoInspecting = autoInspecting;
    }

    public boolean isAutoInspecting() {
        return autoInspecting;
    }

    @Override
    public Font getFont() {
        return textArea == null ? super.getFont() : textArea.getFont();
    }

    @Override
    public void setFont(Font font) {
        super.setFont(font);
        if (textArea != null) {
            textArea.setFont(font);
        }
    }

    @Override
    public void setBackground(Color background) {
        super.setBackground(background);
        if (textArea != null) {
            textArea.setBackground(background);
        }
    }

    /**
     * The text area owns the focus, so its focus events go to the listener too.
     */
    @Override
    public synchronized void addFocusListener(FocusListener listener) {
        super.addFocusListener(listener);
        textArea.addFocusListener(listener);
    }

    @Override
    public synchronized void removeFocusListener(FocusListener listener) {
        super.removeFocusListener(listener);
        textArea.removeFocusListener(listener);
    }
}
