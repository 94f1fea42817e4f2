package ch.e2e.swing;

import java.awt.Dimension;

import javax.swing.JLabel;

/**
 * Label mit fester Hoehe, damit ein Wechsel des Texts das Layout nicht verschiebt.
 */
public class FixedHeightLabel extends JLabel
  {
    private int height = -1;

    public FixedHeightLabel()
      {
        super(" ");
      }

    /**
     * @param height bevorzugte Hoehe in Pixeln
     */
    public void setHeight(int height)
      {
        this.height = height;
        revalidate();
      }

    @Override
    public Dimension getPreferredSize()
      {
        Dimension size = super.getPreferredSize();
        // Without a fixed height the label keeps its natural size.
        if (height >= 0)
          {
            size.height = height;
          }
        return size;
      }

    @Override
    public Dimension getMinimumSize()
      {
        Dimension size = super.getMinimumSize();
        if (height >= 0)
          {
            size.height = height;
          }
        return size;
      }
  }
