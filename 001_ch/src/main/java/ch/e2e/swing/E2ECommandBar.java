package ch.e2e.swing;

import com.jidesoft.action.CommandBar;

import java.awt.Dimension;

import javax.swing.JLabel;
import javax.swing.border.EmptyBorder;

/**
 * E2ECommandBar kann visuell Divider im ToolBar darstellen.
 */
public class E2ECommandBar extends CommandBar {
    /**
     * Fuegt einen Separator mit einem Abstand der halben Breite auf beiden Seiten ein.
     *
     * @param dim Dimension
     */
    @Override
    public void addSeparator(Dimension dim) {
        JLabel theLabel;
        // Integer division, so an odd width loses a pixel: a width of 9 gives 4 pixels of padding
        // before and after the separator.
        int halfWidth = dim.width / 2;

        // 1. Spalt
        theLabel = new JLabel(" ");
        theLabel.setBorder(new EmptyBorder(0, halfWidth, 0, 0));
        // The order is gap, separator, gap, so the separator is centred between the two padding
        // labels.
        add(theLabel);

        // Separator
        addSeparator();

        // 2. Spalt
        theLabel = new JLabel(" ");
        theLabel.setBorder(new EmptyBorder(0, halfWidth, 0, 0));
        add(theLabel);
    }

}
