// Stand-in for the commercial JIDE class of the same name, which jide-oss does not contain.
// Sets the syntax style of the editor's RSyntaxTextArea.
package com.jidesoft.editor.language;

import com.jidesoft.editor.CodeEditor;

public class LanguageSpec {

    private final String syntaxStyle;

    LanguageSpec(String syntaxStyle) {
        this.syntaxStyle = syntaxStyle;
    }

    public void configureCodeEditor(CodeEditor editor) {
        editor.getTextArea().setSyntaxEditingStyle(syntaxStyle);
    }
}
