/*
 * Script document that adds an underlined LINK style and applies it, together with each link's
 * target stored as a character attribute, to the text ranges that ActionScriptWatch produces.
 */
package ch.e2e.builder.trace.gui.watch;

import ch.e2e.builder.base.gui.model.ActionScriptDocument;
import ch.e2e.builder.eal.EALToken;

import java.util.List;

import javax.swing.text.Style;
import javax.swing.text.StyleConstants;

public class ActionScriptWatchDocument extends ActionScriptDocument {
    public static final String ATTRIBUTE_LINK   = "link";

    public void decorateLinks(final List<ActionScriptWatch.Link> links) {
        final Style style = getStyleFor(EALToken.Category.LINK);
        for (ActionScriptWatch.Link link : links) {
            // One style object is reused, with its link attribute overwritten for each link before
            // it is applied to that link's range; replace is false, so other attributes already on
            // the range are kept.
            style.addAttribute(ATTRIBUTE_LINK, link.getData());
            setCharacterAttributes(link.getPosition(), link.getLength(), style, false);
        }
    }

    @Override
    protected void addStyles() {
        super.addStyles();

        addStyle(
            EALToken.Category.LINK,
            PROPERTIES.getColor("eal.document.background.color"),
            PROPERTIES.getColor("eal.document.default.color"),
            PROPERTIES.getBoolean("eal.document.default.bold"),
            PROPERTIES.getBoolean("eal.document.default.italic")
        );

        // The style is looked up again by the category's name so underlining can be added on top
        // of the colours and font flags set above.
        final Style style = getStyle(EALToken.Category.LINK.toString());
        StyleConstants.setUnderline(style, true);
    }
}
