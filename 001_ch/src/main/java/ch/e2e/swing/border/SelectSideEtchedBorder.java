package ch.e2e.swing.border;

import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics;
import java.awt.Insets;

import javax.swing.border.EtchedBorder;

/**
 * An etched line on the selected sides of a component only, for example below a title panel
 * (BOTTOM) or above a button row (TOP).
 */
public class SelectSideEtchedBorder extends EtchedBorder
  {
    public static final int TOP = 1;
    public static final int LEFT = 2;
    public static final int BOTTOM = 4;
    public static final int RIGHT = 8;

    private int sides;

    /**
     * @param sides the sides to draw, an or-combination of TOP, LEFT, BOTTOM and RIGHT
     */
    public SelectSideEtchedBorder(int sides)
      {
        super(LOWERED);
        this.sides = sides;
      }

    public void paintBorder(Component c, Graphics g, int x, int y, int width, int height)
      {
        Color shadow = getShadowColor(c);
        Color highlight = getHighlightColor(c);
        int right = x + width - 1;
        int bottom = y + height - 1;
        // each side is a shadow line with a highlight line inside it
        if ((sides & TOP) != 0)
          {
            drawLine(g, shadow, highlight, x, y, right, y, 0, 1);
          }
        if ((sides & LEFT) != 0)
          {
            drawLine(g, shadow, highlight, x, y, x, bottom, 1, 0);
          }
        if ((sides & BOTTOM) != 0)
          {
            drawLine(g, shadow, highlight, x, bottom - 1, right, bottom - 1, 0, 1);
          }
        if ((sides & RIGHT) != 0)
          {
            drawLine(g, shadow, highlight, right - 1, y, right - 1, bottom, 1, 0);
          }
      }

    private void drawLine(Graphics g, Color shadow, Color highlight, int x1, int y1, int x2, int y2, int dx, int dy)
      {
        g.setColor(shadow);
        g.drawLine(x1, y1, x2, y2);
        g.setColor(highlight);
        g.drawLine(x1 + dx, y1 + dy, x2 + dx, y2 + dy);
      }

    public Insets getBorderInsets(Component c, Insets insets)
      {
        insets.top = (sides & TOP) != 0 ? 2 : 0;
        insets.left = (sides & LEFT) != 0 ? 2 : 0;
        insets.bottom = (sides & BOTTOM) != 0 ? 2 : 0;
        insets.right = (sides & RIGHT) != 0 ? 2 : 0;
        return insets;
      }
  }
