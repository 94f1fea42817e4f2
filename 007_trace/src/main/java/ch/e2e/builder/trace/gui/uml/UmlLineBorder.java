package ch.e2e.builder.trace.gui.uml;

import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Stroke;

import javax.swing.border.AbstractBorder;

/**
 * Class that is responsible for painting a border for uml components.
 * It should paint dashed and non-dashed as well as rounded or non-rounded rectangles.
 *
 */
public class UmlLineBorder extends AbstractBorder {

    /**
     * The color of the border
     */
    private Color borderColor;

    /**
     * Flag indicating whether the border should be dashed
     */
    private boolean dashed;

    /**
     * Saves the corner radius (or -1 if the corners are not rounded
     */
    private int cornerRadius;

    /**
     * Creates a border using the given color
     * @param color The color
     */
    public UmlLineBorder(Color color) {
        // A radius of -1 gives square corners, because paintBorder rounds only for a positive
        // radius.
        this(color, false, -1);
    }

    /**
     * Creates a border using the given color and making it dashed if dashed is true
     * @param color The color
     * @param dashed True if the border should be dashed, false otherwise
     */
    public UmlLineBorder(Color color, boolean dashed) {
        // A radius of -1 gives square corners.
        this(color, dashed, -1);
    }

    /**
     * Creates a border using the given color and using rounded corners with the given corner radius
     * @param color The color
     * @param cornerRadius The corner radius
     */
    public UmlLineBorder(Color color, int cornerRadius) {
        // This constructor always gives a solid line.
        this(color, false, cornerRadius);
    }

    /**
     * Creates a border using the given color and using rounded corners with the given corner radius, 
     * making it dashed if dashed is true
     * @param color The color
     * @param dashed True if the border should be dashed, false otherwise
     * @param cornerRadius The corner radius (or -1 if the corners are not rounded)
     */
    public UmlLineBorder(Color color, boolean dashed, int cornerRadius) {
        this.borderColor = color;
        this.dashed = dashed;
        this.cornerRadius = cornerRadius;
    }

    /**
     * Paints the borders using the given color
     * @param g The graphics object
     * @param x The x position
     * @param y The y position
     * @param width The width of the rectangle to paint
     * @param height The height of the rectangle to paint
     */
    @Override
    public void paintBorder(Component c, Graphics g, int x, int y,
                            int width, int height) {
        // The Graphics object is shared with the rest of the component's painting, so its color is
        // restored afterwards.
        Color oldColor = g.getColor();

        g.setColor(borderColor);

        // The cast requires a Graphics2D, which is what Swing passes when painting components.
        Graphics2D g2d = (Graphics2D)g;
        Stroke oldStroke = g2d.getStroke();
        if (dashed) {
            g2d.setStroke(UmlGraphConstants.DASHED_STROKE);
        }
        // Only a positive radius rounds the corners; 0 and -1 both draw square corners.
        if (cornerRadius > 0) {
            // drawRoundRect takes the full arc width and height, so a value of 25 curves each
            // corner over about 12.5 pixels.
            g2d.drawRoundRect(x, y, width - 1, height - 1, cornerRadius, cornerRadius);
        } else {
            // An outline drawn with width w covers w+1 pixels, so 1 is subtracted to stay in
            // bounds. For example, width 210 draws from x to x+209.
            g2d.drawRect(x, y, width - 1, height - 1);
        }
        
        // Restores the caller's color and stroke.
        g.setColor(oldColor);
        g2d.setStroke(oldStroke);
    }

    /**
     * Returns the border color
     * @return The border color
     */
    public Color getBorderColor() {
        return borderColor;
    }

    /**
     * Returns the corner radius (or -1 if the corners are not rounded)
     * @return The corner radius
     */
    public int getCornerRadius() {
        return cornerRadius;
    }

    /**
     * Returns true if the border is dashed, false otherwise
     * @return True if the border is dashed, false otherwise
     */
    public boolean isDashed() {
        return dashed;
    }

    /**
     * The border is always opaque
     * @return True
     */
    @Override
    public boolean isBorderOpaque() {
        return true;
    }
}
