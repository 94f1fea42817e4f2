/*
 * A styled text document that re-colours its whole text after every insert and remove. The
 * constructor registers one named style per token category. highlight resets all the text to the
 * DEFAULT style, tokenizes the full text with the keyword set and applies each token's category
 * style over its range. Colours, fonts and keywords all come from the shared PROPERTIES bundle.
 */
package ch.e2e.builder.base.gui.model;

import ch.e2e.builder.eal.EALToken;
import ch.e2e.resource.Properties;

import java.awt.Color;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.DefaultStyledDocument;
import javax.swing.text.Style;
import javax.swing.text.StyleConstants;

/**
 * Action-script text highlighted by token category. Colours, bold and italic of each category and
 * the keywords come from PROPERTIES (eal.document.category.color/bold/italic, eal.keywords).
 */
public class ActionScriptDocument extends DefaultStyledDocument {

    public static final Properties PROPERTIES = new Properties("ch.e2e.builder.base.gui.model.actionscript");

    /**
     * Split on runs of whitespace once, when the class is loaded, so later changes to the bundle
     * are not seen.
     */
    private static final Set<String> KEYWORDS = new HashSet<>(Arrays.asList(PROPERTIES.getProperty("eal.keywords", "").split("\\s+")));

    public ActionScriptDocument() {
        addStyles();
    }

    /**
     * Adds one style per category except LINK.
     */
    protected void addStyles() {
        for (EALToken.Category category : EALToken.Category.values()) {
            // LINK is skipped, so no style under its name is registered here.
            if (category != EALToken.Category.LINK) {
                String name = "eal.document." + category.name().toLowerCase();
                // All styles share one background colour; foreground, bold and italic vary by
                // category, for DEFAULT from eal.document.default.color, .bold and .italic.
                addStyle(category, PROPERTIES.getColor("eal.document.background.color"), PROPERTIES.getColor(name + ".color"),
                        PROPERTIES.getBoolean(name + ".bold"), PROPERTIES.getBoolean(name + ".italic"));
            }
        }
    }

    /**
     * Adds the style named after the category.
     */
    protected void addStyle(EALToken.Category category, Color background, Color foreground, boolean bold, boolean italic) {
        // A null parent means the style inherits from no other style. It is named by the
        // category's toString, which getStyleFor uses for the lookup, while the property keys use
        // the lower-cased enum name.
        Style style = addStyle(category.toString(), null);
        StyleConstants.setBackground(style, background);
        StyleConstants.setForeground(style, foreground);
        StyleConstants.setBold(style, bold);
        StyleConstants.setItalic(style, italic);
    }

    public Style getStyleFor(EALToken.Category category) {
        return getStyle(category.toString());
    }

    @Override
    public void insertString(int offset, String text, AttributeSet attributes) throws BadLocationException {
        super.insertString(offset, text, attributes);
        // The entire document is re-highlighted on each edit, so the work grows with the text
        // length rather than the size of the edit.
        highlight();
    }

    @Override
    public void remove(int offset, int length) throws BadLocationException {
        super.remove(offset, length);
        highlight();
    }

    private void highlight() throws BadLocationException {
        // The final true replaces attributes instead of merging them, so bold or colour left by an
        // earlier token does not linger on text that no longer forms that token.
        setCharacterAttributes(0, getLength(), getStyleFor(EALToken.Category.DEFAULT), true);
        // Token offsets refer to the full text, which starts at document offset 0, so they are
        // used as document positions directly.
        for (EALToken token : EALToken.tokenize(getText(0, getLength()), KEYWORDS)) {
            setCharacterAttributes(token.getOffset(), token.getLength(), getStyleFor(token.getCategory()), true);
        }
    }

}
