/*
 * Draws a vertex as a right-pointing arrow shape: the renderer fills a five-point polygon with the
 * background colour, outlines it with the border colour, then lets the parent renderer paint the
 * rest. The outline points computed in paint are kept in renderer fields and reused by
 * paintSelectionBorder, so paint must run before any selection border is drawn. Every ThrowView
 * returns the same static renderer.
 */
package ch.e2e.builder.trace.gui.uml.activity;

import ch.e2e.builder.trace.gui.uml.UmlGraphConstants;
import ch.e2e.builder.trace.gui.uml.UmlVertexView;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Stroke;

import org.jgraph.graph.CellView;
import org.jgraph.graph.CellViewRenderer;

public class ThrowView extends UmlVertexView
{
  private static final ThrowRenderer RENDERER = new ThrowRenderer();

  public ThrowView ()
  {
  }

  public ThrowView (Object cell)
  {
    super(cell);
  }

  @Override
  public CellViewRenderer getRenderer()
  {
    return RENDERER;
  }
  
  protected static class ThrowRenderer extends UmlVertexView.UmlVertexRenderer
  {
    private int[] xBorderPoints;
    private int[] yBorderPoints;
    private int nPoints;
    
    @Override
    public void paint(Graphics g)
    {
      Color color = g.getColor();
      
      g.setColor(getBackground());
      
      // The tip depth equals the height; for width 100 and height 20 the points are (0,0), (80,0),
      // (100,10), (80,20), (0,20).
      final int[] xPoints = new int[]{0, getWidth() - getHeight(), getWidth(), getWidth() - getHeight(), 0};
      final int[] yPoints = new int[]{0, 0, getHeight() / 2, getHeight(), getHeight()};
      nPoints = xPoints.length;
      
      g.fillPolygon(xPoints, yPoints, nPoints);
      
      g.setColor(getBorderColor());
      // The outline uses width-1 and height-1 so the right and bottom strokes fall inside the
      // component's pixel area.
      xBorderPoints = new int[]{0, getWidth() - getHeight(), getWidth() - 1, getWidth() - getHeight(), 0};
      yBorderPoints = new int[]{0, 0, getHeight() / 2, getHeight() - 1, getHeight() - 1};
      
      g.drawPolygon(xBorderPoints, yBorderPoints, nPoints);
      
      // The renderer is marked non-opaque because the polygon, not the full rectangle, forms the
      // shape.
      setOpaque(false);
      
      // Restores the caller's colour before delegating.
      g.setColor(color);
      
      super.paint(g);
    }

    @Override
    protected void paintSelectionBorder(Graphics g)
    {
      Graphics2D g2 = (Graphics2D)g;
      Stroke previousStroke = g2.getStroke();
  
      // A selected child takes precedence and gets the grid colour; a focused selected cell gets
      // the locked-handle colour, and any other selected cell gets the highlight colour.
      if (childrenSelected || selected)
      {
        g2.setStroke(UmlGraphConstants.SELECTION_STROKE);
  
        if (childrenSelected)
        {
          g.setColor(gridColor);
        }
        else if (hasFocus && selected)
        {
          g.setColor(lockedHandleColor);
        }
        else
        {
          g.setColor(highlightColor);
        }
  
        // Reuses the outline from the last paint call; before any paint these arrays are still
        // null.
        g.drawPolygon(xBorderPoints, yBorderPoints, nPoints);
      }
      else
      {
        g2.setStroke(previousStroke);
      }
    }

    @Override
    protected void installAttributes(CellView view)
    {
      super.installAttributes(view);

      // Drops the Swing border so only the polygon outline frames the shape.
      setBorder(null);
    }
  }
}
