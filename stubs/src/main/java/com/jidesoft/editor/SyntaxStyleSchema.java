// Stand-in for the commercial JIDE class of the same name, which jide-oss does not contain.
// Hands on to the syntax scheme of the editor's RSyntaxTextArea.
package com.jidesoft.editor;

import org.fife.ui.rsyntaxtextarea.RSyntaxTextArea;
import org.fife.ui.rsyntaxtextarea.TokenTypes;

public class SyntaxStyleSchema {

    /**
     * The text area's token type for each style index of the XML language:
     * 0 text, 1 comment, 2 processing instruction, 3 attribute value, 4 string/CDATA,
     * 5 entity, 6 tag name, 7 attribute name, 8 tag delimiter.
     */
    private static final int[] TOKEN_TYPES = {
        TokenTypes.IDENTIFIER, TokenTypes.MARKUP_COMMENT, TokenTypes.MARKUP_PROCESSING_INSTRUCTION,
        TokenTypes.MARKUP_TAG_ATTRIBUTE_VALUE, TokenTypes.MARKUP_CDATA, TokenTypes.MARKUP_ENTITY_REFERENCE,
        TokenTypes.MARKUP_TAG_NAME, TokenTypes.MARKUP_TAG_ATTRIBUTE, TokenTypes.MARKUP_TAG_DELIMITER
    };

    private final RSyntaxTextArea textArea;

    SyntaxStyleSchema(RSyntaxTextArea textArea) {
        this.textArea = textArea;
    }

    public SyntaxStyle getStyle(int index) {
        return new SyntaxStyle(textArea, TOKEN_TYPES[index]);
    }
}
