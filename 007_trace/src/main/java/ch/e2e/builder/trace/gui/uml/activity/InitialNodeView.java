package ch.e2e.builder.trace.gui.uml.activity;

import ch.e2e.builder.trace.gui.uml.UmlVertexView;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;

import org.jgraph.graph.CellViewRenderer;
import org.jgraph.graph.EdgeView;
import org.jgraph.graph.VertexRenderer;
import org.jgraph.graph.VertexView;

/**
 * <code>InitialNodeView</code> shows an initial node as a filled circle.
 * 
 */
public class InitialNodeView extends UmlVertexView {
  
  /**
   * One renderer is shared by all initial node views.
   */
  private static final InitialNodeRenderer RENDERER = new InitialNodeRenderer();
  
  /**
   * 
   * Empty constructor.
   */
  public InitialNodeView() {
    super();
  }

  public InitialNodeView(Object cell) {
    super(cell);
  }

  /* (non-Javadoc)
   * @see ch.e2e.builder.trace.gui.uml.UmlVertexView#getRenderer()
   */
  @Override
  public CellViewRenderer getRenderer() {
    return RENDERER;
  }
  
  /**
   * Returns the point where the line from the center towards the specified point p crosses the circle of this
   * node. The specified point is expected not to intersect the bounds.
   */
  @Override
  public Point2D getPerimeterPoint(EdgeView edge, Point2D source, Point2D p) {

    // Falls back to the default perimeter if a subclass returns a different renderer.
    if (getRenderer() instanceof InitialNodeRenderer) {
      return ((InitialNodeRenderer) getRenderer()).getPerimeterPoint(this, source, p);
    } else {
      return super.getPerimeterPoint(edge, source, p);
    }
  }
  
  /**
   * <code>InitialNodeRenderer</code> paints an {@link InitialNodeView}.
   */
  protected static class InitialNodeRenderer extends VertexRenderer {

    /* (non-Javadoc)
     * @see org.jgraph.graph.VertexRenderer#paint(java.awt.Graphics)
     */
    @Override
    public void paint(Graphics g) {
      
      Color color = g.getColor();
      // The circle is filled in the background color, and the previous color is restored
      // afterwards.
      g.setColor(getBackground());

      // Fill background
      g.fillArc(0, 0, getWidth() - 1, getHeight() - 1, 0, 360);
      g.setColor(color);

    }
    

    /**
     * Returns the point on the node's outline along the line from its center to p; the source
     * point is not used.
     */
    public Point2D getPerimeterPoint(VertexView view, Point2D source, Point2D p) {

      // Get the bounds of the vertex.
      Rectangle2D bounds = view.getBounds();

      // Allocate point variable.
      double x;
      double y;

      // Get the x y parameters of the bounds.
      double w = bounds.getWidth() - 1;
      double h = bounds.getHeight() - 1;
      // Radii are half the width and height, so non-square bounds give a point on an ellipse. For
      // 24 x 24 bounds w = 23 and r = 11.5, so a point straight to the right maps to (x + 23, cy).
      double r = w / 2;
      double b = h / 2;
      double cx = bounds.getX() + r;
      double cy = bounds.getY() + b;
      double dx = p.getX() - cx; // Compute Polar Coordinates
      double dy = p.getY() - cy;
      double alpha = Math.atan2(dy, dx);

      // Find the point on the circle lying on the line from the center
      // towards the given point.
      x = cx + (r) * Math.cos(alpha);
      y = cy + (b) * Math.sin(alpha);

      // Create new Point2D with the right precision.
      p = new Point2D.Double(x, y);
      return p;
    }
 
    
  }
}
