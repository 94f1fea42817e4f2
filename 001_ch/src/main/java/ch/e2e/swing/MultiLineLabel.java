/*
 * A lightweight label that splits its text at line breaks and, when a maximum width is set, wraps
 * words to that width, then paints the lines one below another. getLines is the single source of
 * lines for both the preferred size and the painting, so measuring and drawing agree as long as
 * the font is the same. Horizontal alignment is applied to each line on its own and vertical
 * alignment to the whole block, and the component orientation decides where LEADING and TRAILING
 * land.
 */
package ch.e2e.swing;

import java.awt.Dimension;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Insets;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JComponent;
import javax.swing.SwingConstants;
import javax.swing.UIManager;

/**
 * Label, das Zeilenumbrueche im Text darstellt und lange Zeilen auf eine maximale Breite umbricht.
 * Die Ausrichtung verwendet die Konstanten von {@link javax.swing.JLabel}.
 */
public class MultiLineLabel extends JComponent
  {
    /**
     * Null text gives no lines, so the preferred size is just the insets.
     */
    private String text;
    /**
     * -1 means lines are broken only at the line breaks of the text.
     */
    private int maximumLineWidth = -1;
    /**
     * Only CENTER, RIGHT and the orientation-dependent LEADING and TRAILING move a line; LEFT and
     * every other value start at the left inset.
     */
    private int horizontalAlignment = SwingConstants.LEADING;
    private int verticalAlignment = SwingConstants.CENTER;

    public MultiLineLabel(String text)
      {
        this.text = text;
        // A plain JComponent has no UI to give it the look of a label.
        setFont(UIManager.getFont("Label.font"));
        setForeground(UIManager.getColor("Label.foreground"));
        setOpaque(false);
      }

    public void setText(String text)
      {
        this.text = text;
        // The preferred size depends on the text, so the layout has to be redone and not just the
        // painting.
        revalidate();
        repaint();
      }

    public String getText()
      {
        return text;
      }

    /**
     * @param width maximale Zeilenbreite in Pixeln, ab der Woerter umgebrochen werden
     */
    public void setMaximumLineWidth(int width)
      {
        this.maximumLineWidth = width;
        revalidate();
        repaint();
      }

    public void setHorizontalAlignment(int alignment)
      {
        this.horizontalAlignment = alignment;
        // Alignment does not change the size, so a repaint is enough.
        repaint();
      }

    public void setVerticalAlignment(int alignment)
      {
        this.verticalAlignment = alignment;
        repaint();
      }

    @Override
    public Dimension getPreferredSize()
      {
        if (isPreferredSizeSet())
          {
            return super.getPreferredSize();
          }
        // The width is that of the widest line and the height is the number of lines times the
        // line height; for 3 lines of height 16 with insets of 2 on every side this gives 52.
        FontMetrics metrics = getFontMetrics(getFont());
        Insets insets = getInsets();
        int width = 0;
        List<String> lines = getLines(metrics);
        for (String line : lines)
          {
            width = Math.max(width, metrics.stringWidth(line));
          }
        return new Dimension(width + insets.left + insets.right,
            lines.size() * metrics.getHeight() + insets.top + insets.bottom);
      }

    @Override
    public Dimension getMinimumSize()
      {
        // The minimum equals the preferred size, so layouts do not squeeze the lines below what
        // they need.
        return isMinimumSizeSet() ? super.getMinimumSize() : getPreferredSize();
      }

    @Override
    protected void paintComponent(Graphics g)
      {
        if (isOpaque())
          {
            g.setColor(getBackground());
            g.fillRect(0, 0, getWidth(), getHeight());
          }
        g.setFont(getFont());
        g.setColor(getForeground());
        FontMetrics metrics = g.getFontMetrics();
        Insets insets = getInsets();
        List<String> lines = getLines(metrics);
        int innerWidth = getWidth() - insets.left - insets.right;
        int innerHeight = getHeight() - insets.top - insets.bottom;
        int textHeight = lines.size() * metrics.getHeight();
        int y = insets.top;
        if (verticalAlignment == SwingConstants.CENTER)
          {
            // If the text is taller than the space, the offset is negative and the block moves up;
            // an innerHeight of 40 and a textHeight of 48 give -4.
            y += (innerHeight - textHeight) / 2;
          }
        else if (verticalAlignment == SwingConstants.BOTTOM)
          {
            y += innerHeight - textHeight;
          }
        boolean leftToRight = getComponentOrientation().isLeftToRight();
        for (String line : lines)
          {
            int x = insets.left;
            int free = innerWidth - metrics.stringWidth(line);
            if (horizontalAlignment == SwingConstants.CENTER)
              {
                x += free / 2;
              }
            else if (horizontalAlignment == SwingConstants.RIGHT
                || (horizontalAlignment == SwingConstants.TRAILING && leftToRight)
                || (horizontalAlignment == SwingConstants.LEADING && !leftToRight))
              {
                // When a line is wider than the space, free is negative and the line starts to the
                // left of the inset.
                x += free;
              }
            y += metrics.getHeight();
            // y is moved to the bottom of the line first, and the baseline sits the descent above
            // it; starting at 0 with a height of 16 and a descent of 4, the baseline is at 12.
            g.drawString(line, x, y - metrics.getDescent());
          }
      }

    /**
     * Zerlegt den Text an seinen Zeilenumbruechen und, falls eine maximale Breite gesetzt ist, an
     * Leerzeichen.
     */
    private List<String> getLines(FontMetrics metrics)
      {
        List<String> lines = new ArrayList<String>();
        if (text == null)
          {
            return lines;
          }
        // The limit of -1 keeps trailing empty strings, so "a\n" gives two lines, and the empty
        // second line still takes up height.
        for (String paragraph : text.split("\r\n|\r|\n", -1))
          {
            // A paragraph that fits, or any paragraph when no maximum is set, is kept as one line,
            // spaces and all.
            if (maximumLineWidth < 0 || metrics.stringWidth(paragraph) <= maximumLineWidth)
              {
                lines.add(paragraph);
                continue;
              }
            StringBuilder line = new StringBuilder();
            for (String word : paragraph.split(" "))
              {
                // A single word wider than the maximum gets a line of its own.
                if (line.length() > 0 && metrics.stringWidth(line + " " + word) > maximumLineWidth)
                  {
                    // With a maximum of 100, a line of width 80 and a next word of width 30, the
                    // joined width exceeds 100, so the line is closed and the word starts a new
                    // one.
                    lines.add(line.toString());
                    line.setLength(0);
                  }
                if (line.length() > 0)
                  {
                    line.append(' ');
                  }
                line.append(word);
              }
            // The last line is always added, even when it is empty.
            lines.add(line.toString());
          }
        return lines;
      }
  }
