// Stand-in for the commercial JIDE class of the same name, which jide-oss does not contain.
// Shows the ErrorStrip of the editor's RSyntaxTextArea (markers of parser notices and occurrences).
package com.jidesoft.editor.marker;

import com.jidesoft.editor.CodeEditor;

import java.awt.BorderLayout;

import javax.swing.JComponent;

import org.fife.ui.rsyntaxtextarea.ErrorStrip;

public class MarkerArea extends JComponent {

    public MarkerArea(CodeEditor editor) {
        setLayout(new BorderLayout());
        add(new ErrorStrip(editor.getTextArea()), BorderLayout.CENTER);
    }
}
