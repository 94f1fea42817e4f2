package ch.e2e.swing.border;

import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics;
import java.awt.Insets;

import javax.swing.border.BevelBorder;

/**
 * A bevel border one pixel wide, for status lines and other small fields.
 */
public class SmallBevelBorder extends BevelBorder
  {
    /**
     * @param bevelType {@link BevelBorder#RAISED} or {@link BevelBorder#LOWERED}
     */
    public SmallBevelBorder(int bevelType)
      {
        super(bevelType);
      }

    protected void paintRaisedBevel(Component c, Graphics g, int x, int y, int width, int height)
      {
        paintBevel(g, getHighlightOuterColor(c), getShadowOuterColor(c), x, y, width, height);
      }

    protected void paintLoweredBevel(Component c, Graphics g, int x, int y, int width, int height)
      {
        paintBevel(g, getShadowOuterColor(c), getHighlightOuterColor(c), x, y, width, height);
      }

    /**
     * Paints the top and left line in the first colour, the bottom and right line in the second.
     */
    private void paintBevel(Graphics g, Color topLeft, Color bottomRight, int x, int y, int width, int height)
      {
        g.setColor(topLeft);
        g.drawLine(x, y, x + width - 1, y);
        g.drawLine(x, y, x, y + height - 1);
        g.setColor(bottomRight);
        g.drawLine(x + 1, y + height - 1, x + width - 1, y + height - 1);
        g.drawLine(x + width - 1, y + 1, x + width - 1, y + height - 1);
      }

    public Insets getBorderInsets(Component c, Insets insets)
      {
        insets.set(1, 1, 1, 1);
        return insets;
      }
  }
