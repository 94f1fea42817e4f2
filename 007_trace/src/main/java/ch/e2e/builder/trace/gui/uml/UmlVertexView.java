/*
 * Draws each graph vertex as a Swing panel with up to three stacked labels: an optional stereotype
 * in guillemets, the bold cell name, and an optional runtime in milliseconds. Every view shares
 * one static renderer. JGraph first calls getRendererComponent, which copies that view's
 * attributes and selection state into the renderer's fields, and then paints it, so those fields
 * describe only the most recently prepared cell. Painting fills an optional rounded or gradient
 * background, places an icon, lets the panel draw its labels, and outlines the cell when it or its
 * children are selected. Edge endpoints are clipped to the view's bounding rectangle.
 */
package ch.e2e.builder.trace.gui.uml;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.GradientPaint;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Stroke;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.io.Serializable;
import java.util.Map;

import javax.swing.BorderFactory;
import javax.swing.Icon;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.UIManager;

import org.jgraph.JGraph;
import org.jgraph.graph.CellView;
import org.jgraph.graph.CellViewRenderer;
import org.jgraph.graph.EdgeView;
import org.jgraph.graph.VertexView;

import ch.e2e.builder.trace.gui.uml.UmlGraphConstants.IconPosition;

public class UmlVertexView extends VertexView {

	/**
	 * One renderer for all views; because it keeps per-cell state in fields, it must be configured
	 * by getRendererComponent right before each paint.
	 */
	private static final UmlVertexRenderer RENDERER = new UmlVertexRenderer();

	public UmlVertexView() {
		super();
	}

	public UmlVertexView(Object cell) {
		super(cell);
	}

	public CellViewRenderer getRenderer() {
		return RENDERER;
	}

	@Override
	public Point2D getPerimeterPoint(EdgeView edge, Point2D source, Point2D p) {
		// With the shared renderer the cast branch is taken; the fallback to the default perimeter
		// only matters if a subclass returns another renderer from getRenderer. The edge is not
		// passed on.
		return (getRenderer() instanceof UmlVertexRenderer) ? ((UmlVertexRenderer) getRenderer()).getPerimeterPoint(this,
				source, p) : super.getPerimeterPoint(edge, source, p);
	}

	/**
	 * A reusable panel whose transient fields are overwritten for each cell it renders; they are
	 * not meant to survive serialization.
	 */
	protected static class UmlVertexRenderer extends JPanel implements CellViewRenderer, Serializable {

		protected transient UmlVertexView view;

		/**
		 * The focus and selection flags are read only by paintSelectionBorder to pick the outline
		 * colour.
		 */
		protected transient boolean hasFocus;

		protected transient boolean selected;

		/**
		 * In preview mode paint skips the gradient fill and the icon.
		 */
		protected transient boolean preview;

		protected transient boolean childrenSelected;

		/**
		 * Look-and-feel tree colours, used whenever the cell's attributes give no foreground or
		 * background.
		 */
		protected transient Color defaultForeground;

		protected transient Color defaultBackground;

		protected transient Color borderColor;

		/**
		 * Kept at 1 or more by installAttributes and used only for the plain line border.
		 */
		protected transient int borderWidth;

		protected transient boolean dashedBorder = false;

		protected transient Color gradientColor = null;

		/**
		 * These three colours are copied from the graph on every getRendererComponent call and
		 * used for the selection outline.
		 */
		protected transient Color gridColor = Color.black;

		protected transient Color highlightColor = Color.YELLOW;

		protected transient Color lockedHandleColor = Color.YELLOW;

		protected transient boolean roundedCorners = true;

		protected transient boolean showStereotypes = false;

		protected transient IconPosition iconPosition = IconPosition.TOP_RIGHT;

		private transient JLabel stereotypeItem;
		private transient JLabel nameItem;
		private transient JLabel runtimeItem;

		private transient Icon icon;

		private static final transient Color STEREOTYPE_FOREGROUND = Color.BLUE;

		/**
		 * Taken from the cell's attributes; null leaves the matching label empty.
		 */
		private String stereotype;
		private Long runtime;

		public UmlVertexRenderer() {
			defaultForeground = UIManager.getColor("Tree.textForeground");
			defaultBackground = UIManager.getColor("Tree.textBackground");
			createGui();
		}

		private void createGui() {
			// Layout
			setLayout(new GridBagLayout());
			// All rows share weightx 1 so each label spans the panel's width.
			GridBagConstraints c = new GridBagConstraints();
			c.weightx = 1;

			// Stereotype Label
			c.insets = new Insets(5, 5, 0, 5);
			stereotypeItem = new JLabel();
			stereotypeItem.setForeground(STEREOTYPE_FOREGROUND);
			add(stereotypeItem, c);

			// Label (Name)
			nameItem = new JLabel();
			Font font = nameItem.getFont();
			nameItem.setFont(font.deriveFont(font.getStyle() | Font.BOLD));
			c.gridy = 1;
			// Only the name row has vertical weight, so it takes the spare height, with the
			// stereotype row above it and the runtime row below.
			c.weighty = 1;
			c.insets = new Insets(0, 5, 5, 5);
			add(nameItem, c);

			// Runtime Label
			runtimeItem = new JLabel();
			font = runtimeItem.getFont();
			// Keeps the inherited style but forces a 10-point size.
			runtimeItem.setFont(font.deriveFont(font.getStyle(), 10f));
			c.gridy = 2;
			c.weighty = 0;
			// The runtime label is indented 25 pixels and anchored to the leading edge, which
			// follows the orientation copied from the graph.
			c.insets = new Insets(0, 25, 0, 0);
			c.anchor = GridBagConstraints.LINE_START;
			add(runtimeItem, c);
		}

		/**
		 * Returns null for any view that is not a UmlVertexView, so such cells get no component
		 * from this renderer.
		 */
		public Component getRendererComponent(JGraph graph, CellView view, boolean sel, boolean focus, boolean preview) {
			Component component = null;

			if (view instanceof UmlVertexView) {

				gridColor = graph.getGridColor();
				highlightColor = graph.getHighlightColor();
				lockedHandleColor = graph.getLockedHandleColor();

				component = this;
				this.view = (UmlVertexView) view;

				// Sets this renderer's attributes
				if (view.isLeaf() || UmlGraphConstants.isGroupOpaque(view.getAllAttributes())) {
					installAttributes(view);
				} else {
					resetAttributes();
				}

				// Installs the orientation from the graph
				setComponentOrientation(graph.getComponentOrientation());

				String stereotypeText = null;
				String nameText = null;
				String runtimeText = null;

				// Don't draw anything when editing
				if (graph.getEditingCell() != view.getCell()) {
					if (showStereotypes && stereotype != null) {
						// The stereotype "Entity" becomes «Entity», shown only when
						// showStereotypes is also true.
						stereotypeText = "\u00AB" + stereotype + "\u00BB";
					}

					if (runtime != null) {
						// A runtime of 42 is shown as "42ms".
						runtimeText = runtime + "ms";
					}

					// Draws the text value for the cell
					nameText = graph.convertValueToString(view);
				}

				stereotypeItem.setText(stereotypeText);
				nameItem.setText(nameText);
				runtimeItem.setText(runtimeText);

				this.hasFocus = focus;
				// Asked every time, so a group whose children are selected gets its outline even
				// when it is not selected itself.
				this.childrenSelected = graph.getSelectionModel().isChildrenSelected(view.getCell());
				this.selected = sel;
				this.preview = preview;
			}

			return component;
		}

		/**
		 * Clears stereotype, runtime and icon as well, so a transparent group cannot show values
		 * left behind by the previously rendered cell.
		 */
		protected void resetAttributes() {
			stereotypeItem.setText(null);
			nameItem.setText(null);
			runtimeItem.setText(null);
			setToolTipText(null);
			setOpaque(false);
			setRoundedCorners(false);
			setDashedBorder(false);
			setBorderColor(Color.black);
			setBorder(null);
			setGradientColor(null);
			setIcon(null);
			setIconPosition(IconPosition.TOP_RIGHT);
			setStereotype(null);
			setShowStereotypes(false);
			setRuntime(null);
		}

		/**
		 * Order matters: a border from the attributes is set first, and the line border below is
		 * added only when there is none, the corners are square and a border colour exists.
		 */
		protected void installAttributes(CellView view) {
			Map map = view.getAllAttributes();

			// Sets the tooltiptext
			setToolTipText(UmlGraphConstants.getToolTipText(map));

			// Paints background etc.
			setOpaque(UmlGraphConstants.isOpaque(map));
			setBorder(UmlGraphConstants.getBorder(map));
			setHorizontalAlignment(map);
			setVerticalAlignment(map);
			setHorizontalTextPosition(map);
			setVerticalTextPosition(map);
			roundedCorners = UmlGraphConstants.getRoundedCorners(map);
			dashedBorder = UmlGraphConstants.getDashedBorder(map);
			borderColor = UmlGraphConstants.getBorderColor(map);
			// The line width is rounded and clamped to at least 1, so 0.4 gives 1 and 2.6 gives 3.
			borderWidth = Math.max(1, Math.round(UmlGraphConstants.getLineWidth(map)));
			if (!roundedCorners && getBorder() == null && borderColor != null) {
				setBorder(BorderFactory.createLineBorder(borderColor, borderWidth));
			}

			Color foreground = UmlGraphConstants.getForeground(map);
			setForeground((foreground != null) ? foreground : defaultForeground);

			Color gradientColor = UmlGraphConstants.getGradientColor(map);
			setGradientColor(gradientColor);

			Color background = UmlGraphConstants.getBackground(map);
			setBackground((background != null) ? background : defaultBackground);

			setFont(UmlGraphConstants.getFont(map));

			setIcon(UmlGraphConstants.getIcon(map));
			setIconPosition(UmlGraphConstants.getIconPosition(map));
			setStereotype(UmlGraphConstants.getStereotype(map));
			setShowStereotypes(UmlGraphConstants.getShowStereotype(map));
			setRuntime(UmlGraphConstants.getRuntime(map));
		}

		// Overrides superclass method
		public void paint(Graphics g) {

			// Sets the stroke to the dashed/solid stroke
			Graphics2D g2 = (Graphics2D) g;
			// The original stroke is saved so the dashed stroke affects only the rounded border
			// drawn here and not the labels painted by super.paint.
			Stroke stroke = g2.getStroke();
			if (dashedBorder) {
				g2.setStroke(UmlGraphConstants.DASHED_STROKE);
			}

			// Paints the background
			if (isOpaque()) {

				// Paints a rounded background with its border
				if (roundedCorners) {
					Color oldColor = g.getColor();
					Color background = getBackground();
					// The gradient runs diagonally from the background colour at the top-left to
					// gradientColor at the bottom-right and repeats cyclically.
					if ((gradientColor != null) && !preview) {
						g2.setPaint(new GradientPaint(0, 0, background, getWidth(), getHeight(), gradientColor, true));
					} else if (background != null) {
						g.setColor(background);
					}

					// The outline is drawn at width-1 and height-1 so its right and bottom pixels
					// fall inside the panel.
					g.fillRoundRect(0, 0, getWidth(), getHeight(), getArcWidth(), getArcHeight());
					g.setColor(borderColor);
					g.drawRoundRect(0, 0, getWidth() - 1, getHeight() - 1, getArcWidth(), getArcHeight());
					g.setColor(oldColor);
					// Turning opacity off stops super.paint from refilling a plain rectangle over
					// the rounded or gradient fill. The next installAttributes sets opacity again
					// from the attributes.
					setOpaque(false);
				} else if ((gradientColor != null) && !preview) {
					g2.setPaint(
							new GradientPaint(0, 0, getBackground(), getWidth(), getHeight(), gradientColor, true));
					g.fillRect(0, 0, getWidth(), getHeight());
					setOpaque(false);
				}

				// Paints the icon
				paintIcon(g);
			}

			// Restores the stroke and paints the panel with its labels
			g2.setStroke(stroke);
			// Draws the panel's border and the three labels over the background painted above.
			super.paint(g);

			// Paints the selection state
			paintSelectionBorder(g);
		}

		protected void paintIcon(Graphics g) {
			if ((icon != null) && !preview) {
				// Every position keeps a 5-pixel margin. For a 120-pixel-wide panel and a 16-pixel
				// icon, TOP_RIGHT gives x = 120 - 16 - 5 = 99.
				int x = 5, y = 5;

				switch (iconPosition) {
				case TOP_LEFT:
					x = y = 5;
					break;
				case BOTTOM_LEFT:
					x = 5;
					y = getHeight() - icon.getIconHeight() - 5;
					break;
				case BOTTOM_RIGHT:
					x = getWidth() - icon.getIconWidth() - 5;
					y = getHeight() - icon.getIconHeight() - 5;
					break;
				case CENTER_LEFT:
					x = 5;
					// Centred vertically: a height of 60 and a 16-pixel icon give y = 22.
					y = (getHeight() - icon.getIconHeight()) / 2;
					break;
				case CENTER_RIGHT:
					x = getWidth() - icon.getIconWidth() - 5;
					y = (getHeight() - icon.getIconHeight()) / 2;
					break;
				case TOP_RIGHT:
				default:
					x = getWidth() - icon.getIconWidth() - 5;
					y = 5;
				}
				icon.paintIcon(this, g, x, y);
			}
		}

		protected void paintSelectionBorder(Graphics g) {
			Graphics2D g2 = (Graphics2D) g;
			Stroke previousStroke = g2.getStroke();
			// Colour priority: selected children use the grid colour, a focused and selected cell
			// uses the locked-handle colour, and any other selected cell uses the highlight
			// colour.
			if (childrenSelected || selected) {
				g2.setStroke(UmlGraphConstants.SELECTION_STROKE);
				if (childrenSelected) {
					g.setColor(gridColor);
				} else if (hasFocus && selected) {
					g.setColor(lockedHandleColor);
				} else {
					g.setColor(highlightColor);
				}
				Dimension d = getSize();
				// The outline follows the same shape and 25-pixel arc as the background, so it
				// sits on the cell's edge.
				if (roundedCorners) {
					g.drawRoundRect(0, 0, getWidth() - 1, getHeight() - 1, getArcWidth(), getArcHeight());
				} else {
					g.drawRect(0, 0, d.width - 1, d.height - 1);
				}
			} else {
				g2.setStroke(previousStroke);
			}
		}

		/**
		 * Intersects the ray from the centre of the bounds toward p with the bounding rectangle,
		 * ignoring rounded corners and the source point. Because screen y grows downward, a
		 * negative angle points upward.
		 */
		public Point2D getPerimeterPoint(VertexView view, Point2D source, Point2D p) {
			Rectangle2D bounds = view.getBounds();

			double x = bounds.getX();
			double y = bounds.getY();
			double width = bounds.getWidth();
			double height = bounds.getHeight();

			double xCenter = x + width / 2;
			double yCenter = y + height / 2;

			double dx = p.getX() - xCenter; // Compute Angle
			double dy = p.getY() - yCenter;
			double alpha = Math.atan2(dy, dx);

			double xout, yout;
			double pi = Math.PI;
			double pi2 = Math.PI / 2.0;
			double beta = pi2 - alpha;
			// t is the angle from the centre to the bottom-right corner. It splits the four edge
			// sectors: right for |alpha| < t, bottom for t to pi-t, top for -(pi-t) to -t, and
			// left for the rest.
			double t = Math.atan2(height, width);
			if (alpha < -pi + t || alpha > pi - t) { // Left edge
				xout = x;
				yout = yCenter - width * Math.tan(alpha) / 2;
			} else if (alpha < -t) { // Top Edge
				yout = y;
				xout = xCenter - height * Math.tan(beta) / 2;
			} else if (alpha < t) { // Right Edge
				xout = x + width;
				yout = yCenter + width * Math.tan(alpha) / 2;
			} else { // Bottom Edge
				yout = y + height;
				// For bounds (0,0,100,50) and p = (50,100), alpha is pi/2 and beta is 0, so
				// tan(beta) is 0 and the result is (50,50).
				xout = xCenter + height * Math.tan(beta) / 2;
			}
			return new Point2D.Double(xout, yout);
		}

		public Color getGradientColor() {
			return gradientColor;
		}

		/**
		 * Null turns off both gradient branches in paint.
		 */
		public void setGradientColor(Color gradientColor) {
			this.gradientColor = gradientColor;
		}

		public boolean hasDashedBorder() {
			return dashedBorder;
		}

		public void setDashedBorder(boolean dashedBorder) {
			this.dashedBorder = dashedBorder;
		}

		public Color getBorderColor() {
			return borderColor;
		}

		public void setBorderColor(Color borderColor) {
			this.borderColor = borderColor;
		}

		public boolean hasRoundedCorners() {
			return roundedCorners;
		}

		/**
		 * Also selects the selection outline shape and stops installAttributes from adding a plain
		 * line border.
		 */
		public void setRoundedCorners(boolean roundedCorners) {
			this.roundedCorners = roundedCorners;
		}

		public Icon getIcon() {
			return icon;
		}

		public void setIcon(Icon icon) {
			this.icon = icon;
		}

		public IconPosition getIconPosition() {
			return iconPosition;
		}

		/**
		 * Read by paintIcon; TOP_RIGHT is also the switch's default placement.
		 */
		public void setIconPosition(IconPosition iconPosition) {
			this.iconPosition = iconPosition;
		}

		public String getStereotype() {
			return stereotype;
		}

		public void setStereotype(String stereotype) {
			this.stereotype = stereotype;
		}

		public boolean getShowStereotypes() {
			return showStereotypes;
		}

		public void setShowStereotypes(boolean showStereotypes) {
			this.showStereotypes = showStereotypes;
		}

		public Long getRuntime() {
			return runtime;
		}

		/**
		 * Null leaves the runtime label empty on the next render.
		 */
		public void setRuntime(Long runtime) {
			this.runtime = runtime;
		}

		/**
		 * Modify the horizontal position of each JLabel.
		 * 
		 * @param map
		 */
		private void setHorizontalAlignment(Map map) {
			// Only the stereotype and name labels take alignment from the attributes; the runtime
			// label keeps its layout anchor.
			stereotypeItem.setHorizontalAlignment(UmlGraphConstants.getStereotypeHorizontalAlignment(map));
			nameItem.setHorizontalAlignment(UmlGraphConstants.getHorizontalAlignment(map));
		}

		/**
		 * Modify the vertical position of each JLabel.
		 * 
		 * @param map
		 */
		private void setVerticalAlignment(Map map) {
			stereotypeItem.setVerticalAlignment(UmlGraphConstants.getStereotypeVerticalAlignment(map));
			nameItem.setVerticalAlignment(UmlGraphConstants.getVerticalAlignment(map));
		}

		/**
		 * Modify the horizontal position of the text of each JLabel.
		 * 
		 * @param map
		 */
		private void setHorizontalTextPosition(Map map) {
			stereotypeItem.setHorizontalTextPosition(UmlGraphConstants.getStereotypeHorizontalTextPosition(map));
			nameItem.setHorizontalTextPosition(UmlGraphConstants.getHorizontalTextPosition(map));
		}

		/**
		 * Modify the vertical position of the text of each JLabel.
		 * 
		 * @param map
		 */
		private void setVerticalTextPosition(Map map) {
			stereotypeItem.setVerticalTextPosition(UmlGraphConstants.getStereotypeVerticalTextPosition(map));
			nameItem.setVerticalTextPosition(UmlGraphConstants.getVerticalTextPosition(map));
		}

		/**
		 * A fixed 25-pixel arc shared by the background fill, its border and the selection
		 * outline, so all three follow the same curve.
		 */
		private int getArcWidth() {
			return 25;
		}

		private int getArcHeight() {
			return 25;
		}
	}
}
