/*
 * Draws a fixed 765 by 75 pixel header box for a trace diagram. The box has a gradient title bar
 * and, below it, an information strip showing date, location, trace level and server version,
 * ending in a dark square marked "i". InfoView only hands out one shared InfoCellRenderer. JGraph
 * first calls getRendererComponent, which copies the InfoCell's values and border attributes into
 * the renderer's fields, and then paint, which draws from those fields. When the cell has no
 * location, the strip shows the cell's info text in red instead of the four fields.
 */
package ch.e2e.builder.trace.gui.uml.activity;

import ch.e2e.builder.base.util.DateTimeUtil;
import ch.e2e.builder.trace.gui.uml.UmlGraphConstants;
import ch.e2e.builder.trace.gui.uml.UmlLineBorder;

import java.awt.Color;
import java.awt.Component;
import java.awt.Font;
import java.awt.GradientPaint;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.font.FontRenderContext;
import java.awt.font.TextLayout;
import java.util.Map;

import javax.swing.JPanel;

import org.jgraph.JGraph;
import org.jgraph.graph.CellView;
import org.jgraph.graph.CellViewRenderer;
import org.jgraph.graph.VertexView;

/**
 * <code>InfoView</code> shows the title and the general information of a trace.
 */
public class InfoView extends VertexView {
    
    /**
     * One renderer serves every InfoView, so its fields hold only the values of the cell last
     * passed to getRendererComponent.
     */
    private static final InfoCellRenderer RENDERER = new InfoCellRenderer();
    
    /**
     * 
     * Empty constructor.
     */
    public InfoView() {
        super();
    }

    public InfoView(Object cell) {
        super(cell);
    }

    /* (non-Javadoc)
     * @see org.jgraph.graph.VertexView#getRenderer()
     */
    @Override
    public CellViewRenderer getRenderer() {
        return RENDERER;
    }
    
    /**
     * <code>InfoCellRenderer</code> paints an {@link InfoView}.
     */
    protected static class InfoCellRenderer extends JPanel implements CellViewRenderer {
      
      private static final String DATE = "Date";

      private static final String LOCATION = "Location";

      private static final String TRACE_LEVEL = "Trace level";
      
      private static final String SERVER_VERSION = "Server version";

      private static final float TITLE_FONT_SIZE = 14F;

      private static final float BIG_FONT_SIZE = 20F;

      private static final int X = 0;

      private static final int Y = 0;

      /**
       * All geometry is fixed pixels from the cell's top-left corner, whatever the cell's bounds.
       * The title bar spans x 5 to 760 of the 765 width, and the info strip spans y 34 to 70 of
       * the 75 height, leaving a 5 pixel margin.
       */
      private static final int WIDTH = 765;

      private static final int HEIGHT = 75;

      private static final int TITLE_WIDTH = 755;
      
      private static final int TITLE_X = 5;
      
      private static final int TITLE_Y = 5;

      private static final int TITLE_HEIGHT = 23;

      private static final int INFO_WIDTH = 755;

      private static final int INFO_HEIGHT = 36;

      private static final int INFO_X = 5;

      private static final int INFO_Y = 34;
      
      /**
       * The dark square starts at 724 and is 36 wide, so it ends at 760, flush with the right edge
       * of the info strip (5 + 755).
       */
      private static final int INFO1_X = 724;
      
      private static final int INFO_I_X = 739;
      
      private static final int INFO_I_Y = 60;

      private static final int INFO1_WIDTH = 36;
      
      private static final int INFO_LINE1_Y = 49;
      
      private static final int INFO_LINE2_Y = 64;
      
      private static final int LEFT_STRINGS_X = 10;

      private static final int TITLE_STRING_Y = 22;

      private Font normalFont, titleFont, boldFont, bigFont;

      private Color borderColor;

      private int cornerRadius = -1;

      /**
       * These are filled by getRendererComponent; paintInfo also shortens location in place when
       * it is too wide.
       */
      private String title, info, date, traceLevel, location, version;
      
      /* (non-Javadoc)
       * @see javax.swing.JComponent#paint(java.awt.Graphics)
       */
      @Override
      public void paint(Graphics g) {
        // The caller's color and font are restored at the end. The plain font comes from g, while
        // the bold variants are derived from the component's own font.
        Color color = g.getColor();
        this.normalFont = g.getFont();
        this.boldFont = getFont().deriveFont(Font.BOLD);
        this.titleFont = getFont().deriveFont(Font.BOLD, TITLE_FONT_SIZE);
        this.bigFont = getFont().deriveFont(Font.BOLD, BIG_FONT_SIZE);

        paintBackground(g);
        paintTitle(g);
        paintInfo(g);

        setOpaque(false);
        g.setFont(this.normalFont);
        g.setColor(color);
      }

      private void paintBackground(Graphics g) {
        // Fill background
        g.setColor(getBackground());
        g.fillRoundRect(X, Y, WIDTH, HEIGHT, this.cornerRadius, this.cornerRadius);
        
        // Draw border
        g.setColor(this.borderColor);
        // Outlines use width and height minus one because an AWT outline covers one pixel more
        // than a fill of the same size, which keeps the border inside the filled area.
        g.drawRoundRect(X, Y, WIDTH - 1, HEIGHT - 1, this.cornerRadius, this.cornerRadius);
      }

      private void paintTitle(Graphics g) {
        Graphics2D g2d = (Graphics2D) g;

        // Fill title
        g.setColor(UmlGraphConstants.LIGHT_GRAY);
        
        // The gradient replaces the color set just above and runs diagonally from light gray at
        // (5, 5) to dark gray at (755, 23).
        g2d.setPaint(new GradientPaint(TITLE_X, TITLE_Y, UmlGraphConstants.LIGHT_GRAY, 
            TITLE_WIDTH, TITLE_HEIGHT, UmlGraphConstants.DARK_GRAY));
        g.fillRoundRect(TITLE_X, TITLE_Y, TITLE_WIDTH, TITLE_HEIGHT, this.cornerRadius, this.cornerRadius);

        // Draw title border
        g.setColor(Color.BLACK);
        g.drawRoundRect(TITLE_X, TITLE_Y, TITLE_WIDTH - 1, TITLE_HEIGHT - 1, this.cornerRadius, this.cornerRadius);

        // Draw title string
        g.setFont(this.titleFont);
        g.drawString(this.title, LEFT_STRINGS_X, TITLE_STRING_Y);
      }

      private void paintInfo(Graphics g) {
        // Fill infos
        Graphics2D g2d = (Graphics2D) g;
        FontRenderContext frc = g2d.getFontRenderContext();

        g.setColor(UmlGraphConstants.LIGHT_GRAY);
        g.fillRoundRect(INFO_X, INFO_Y, INFO_WIDTH, INFO_HEIGHT, this.cornerRadius, this.cornerRadius);

        // Draw infos border
        g.setColor(Color.BLACK);
        g.drawRoundRect(INFO_X, INFO_Y, INFO_WIDTH - 1, INFO_HEIGHT - 1, this.cornerRadius, this.cornerRadius);

        // Fill infos right
        g.setColor(UmlGraphConstants.DARK_GRAY);
        g.fillRoundRect(INFO1_X, INFO_Y, INFO1_WIDTH, INFO_HEIGHT, this.cornerRadius, this.cornerRadius);

        // Draw info right border
        g.setColor(Color.BLACK);
        g.drawRoundRect(INFO1_X, INFO_Y, INFO1_WIDTH - 1, INFO_HEIGHT - 1, this.cornerRadius, this.cornerRadius);

        // Draw info strings
        g.setFont(this.boldFont);

        // An empty location selects the branch that shows the info text in red. location,
        // traceLevel and version are dereferenced here, so they must not be null; only date is
        // mapped to an empty string beforehand.
        if (this.location.length() > 0) {
          TextLayout dateLabel = new TextLayout(DATE, this.boldFont, frc);
          TextLayout locationLabel = new TextLayout(LOCATION, this.boldFont, frc);
          TextLayout traceLevelLabel = new TextLayout(TRACE_LEVEL, this.boldFont, frc);
          TextLayout versionLabel = new TextLayout(SERVER_VERSION, this.boldFont, frc);
          TextLayout locationValue = new TextLayout(this.location, this.normalFont, frc);
          // A TextLayout cannot be built from an empty string, so a missing value is measured as a blank.
          TextLayout traceLevelValue = new TextLayout(this.traceLevel.isEmpty() ? " " : this.traceLevel, this.normalFont, frc);
          TextLayout versionValue = new TextLayout(this.version.isEmpty() ? " " : this.version, this.normalFont, frc);
          
          // The right column is placed so its values end 5 pixels left of the dark square: 724
          // minus the widest right label and widest right value minus 25. For label width 80 and
          // value width 40, rightStringX is 579, the values start at 579 + 80 + 20 = 679 and end
          // at 719.
          int rightStringX = INFO1_X - ((int) (
              Math.max(traceLevelLabel.getBounds().getWidth(), versionLabel.getBounds().getWidth())
              + Math.max(versionValue.getBounds().getWidth(), traceLevelValue.getBounds().getWidth()))) 
              - 25;
          int leftValuesX = LEFT_STRINGS_X 
              + ((int) Math.max(dateLabel.getBounds().getWidth(), locationLabel.getBounds().getWidth()))
              + 20;
          int rightValuesX = rightStringX 
              + ((int) Math.max(traceLevelLabel.getBounds().getWidth(), versionLabel.getBounds().getWidth()))
              + 20;
          // This is the room left for the left values, keeping 25 pixels before the right column.
          // With left values starting at 10 + 50 + 20 = 80, it is 579 - 80 - 25 = 474.
          int leftValuesMaxWidth = rightStringX - leftValuesX - 25;
          
          // Shorten the location if it does not fit beside the right column
          int leftValuesWidth = (int) locationValue.getBounds().getWidth();
          if (leftValuesWidth > leftValuesMaxWidth) {
          
            // The character count is scaled by the width ratio and reduced by 4 to leave space for
            // the ellipsis. A 100 character location measuring 948 pixels against 474 allowed
            // gives factor 0.5, so 46 characters plus "..." are kept. Math.max prevents a negative
            // length when room is very narrow.
            double factor = (double) leftValuesMaxWidth / leftValuesWidth;            
            int length = Math.max(0, (int) (this.location.length() * factor) - 4);
            this.location = this.location.substring(0, length) + "...";
          }
          double w = locationValue.getBounds().getWidth();
          
          // Labels are drawn in bold through their TextLayouts. The date and location strings are
          // drawn with g after the font switch, so they appear in the plain font.
          dateLabel.draw(g2d, LEFT_STRINGS_X, INFO_LINE1_Y);
          traceLevelLabel.draw(g2d, rightStringX, INFO_LINE1_Y);
          locationLabel.draw(g2d, LEFT_STRINGS_X, INFO_LINE2_Y);
          versionLabel.draw(g2d, rightStringX, INFO_LINE2_Y);
          g.setFont(this.normalFont);
          g.drawString(this.date, leftValuesX, INFO_LINE1_Y);
          traceLevelValue.draw(g2d, rightValuesX, INFO_LINE1_Y);
          g.drawString(this.location, leftValuesX, INFO_LINE2_Y);
          versionValue.draw(g2d, rightValuesX, INFO_LINE2_Y);
        } else {
          g.setColor(Color.RED);
          g.drawString(this.info, LEFT_STRINGS_X, INFO_LINE1_Y);
        }
        g.setColor(Color.BLACK);
        g.setFont(this.bigFont);
        g.drawString("i", INFO_I_X, INFO_I_Y);
      }
      
      /* (non-Javadoc)
       * @see org.jgraph.graph.CellViewRenderer#getRendererComponent
       * (org.jgraph.JGraph, org.jgraph.graph.CellView, boolean, boolean, boolean)
       */
      @Override
      public Component getRendererComponent(JGraph graph, CellView view, boolean sel, boolean focus, boolean preview) {
        Component component = null;
        // Any other view gets null back and nothing is drawn; for an InfoView, the cell must be an
        // InfoCell or the cast below throws ClassCastException.
        if (view instanceof InfoView) {
          component = this;

          InfoCell cell = (InfoCell) view.getCell();
          this.title = graph.convertValueToString(view);
          this.info = cell.getInfo();
          this.date = (cell.getDate() == null) ? "" : DateTimeUtil.formatLocalDateTime(cell.getDate());
          this.traceLevel = cell.getTraceLevel();
          this.location = cell.getLocation();
          this.version = cell.getServerVersion();
          installAttributes(view);
        }

        return component;
      }

      private void installAttributes(CellView view) {
        Map attributes = view.getAllAttributes();
        setOpaque(UmlGraphConstants.isOpaque(attributes));
        setBorder(UmlGraphConstants.getBorder(attributes));
        setBackground(UmlGraphConstants.GRAY);
        this.borderColor = UmlGraphConstants.getBorderColor(attributes);
        // The border just installed from the attributes is cast here, so it must be a
        // UmlLineBorder; its radius then rounds every box that paint draws.
        this.cornerRadius = ((UmlLineBorder) getBorder()).getCornerRadius();
      }
    }
}
