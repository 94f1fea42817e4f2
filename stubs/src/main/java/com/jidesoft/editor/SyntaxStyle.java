// Stand-in for the commercial JIDE class of the same name, which jide-oss does not contain.
// Changes one token style of the editor's RSyntaxTextArea.
package com.jidesoft.editor;

import java.awt.Color;
import java.awt.Font;

import org.fife.ui.rsyntaxtextarea.RSyntaxTextArea;
import org.fife.ui.rsyntaxtextarea.Style;

public class SyntaxStyle {

    private final RSyntaxTextArea textArea;

    private final int tokenType;

    SyntaxStyle(RSyntaxTextArea textArea, int tokenType) {
        this.textArea = textArea;
        this.tokenType = tokenType;
    }

    public void setFontStyle(int fontStyle) {
        Style style = textArea.getSyntaxScheme().getStyle(tokenType);
        style.font = textArea.getFont().deriveFont(fontStyle);
        textArea.repaint();
    }

    public void setForeground(Color foreground) {
        textArea.getSyntaxScheme().getStyle(tokenType).foreground = foreground;
        textArea.repaint();
    }
}
