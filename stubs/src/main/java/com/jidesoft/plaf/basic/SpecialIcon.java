// Stand-in for the commercial JIDE class of the same name, which jide-oss does not contain.
package com.jidesoft.plaf.basic;

import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics;

import javax.swing.Icon;

/**
 * A small "x" (close) icon; state 2 (rollover) paints it darker.
 */
public class SpecialIcon implements Icon {

    private static final int SIZE = 9;

    private final int state;

    public SpecialIcon(int type, int state) {
        this.state = state;
    }

    public void paintIcon(Component c, Graphics g, int x, int y) {
        g.setColor(state == 2 ? Color.BLACK : Color.DARK_GRAY);
        g.drawLine(x + 1, y + 1, x + SIZE - 2, y + SIZE - 2);
        g.drawLine(x + SIZE - 2, y + 1, x + 1, y + SIZE - 2);
    }

    public int getIconWidth() {
        return SIZE;
    }

    public int getIconHeight() {
        return SIZE;
    }
}
