package ch.e2e.builder.trace.gui.uml;

import ch.e2e.builder.base.gui.ModulePopupMenu;
import ch.e2e.builder.base.module.E2EBuilderModule;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Stroke;
import java.util.Map;

import javax.swing.Icon;
import javax.swing.JComponent;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;
import javax.swing.SwingConstants;

import org.jgraph.graph.GraphConstants;

/**
 * Various constants that are used in this project
 *
 */
public class UmlGraphConstants extends GraphConstants {

    /**
     * Dark gray
     */
    public final static Color DARK_GRAY = new Color(0xbbbbbb);
    /**
     * Gray
     */
    public final static Color GRAY = new Color(0xdddddd);
    /**
     * Light Gray
     */
    public final static Color LIGHT_GRAY = new Color(0xeeeeee);
    /**
     * Green
     */
    public final static Color GREEN = new Color(0xc8fac8);
    /**
     * Orange
     */
    public final static Color ORANGE = new Color(0xFF9900);

    /**
     * URI for showing the script of an activity
     */
    public static final String SHOW_SCRIPT_URI = "file:///showScript?script=";
    /**
     * URI for loading the given activity into the activity editor
     */
    public static final String OPEN_ACTIVITY_URI = "file:///openActivity?activity=";
    /**
     * URI for adding a trace field to the watch pane
     */
    public static final String ADD_TO_WATCHES_URI = "file:///addToWatches?entry=";
    /**
     * URI for openin a state or state machine
     */
    public static final String OPEN_STATE_URI = "file:///openState?state=";

    /**
     * Color used for warnings
     */
    public final static Color WARNING_COLOR = Color.YELLOW;
    
    /**
     * Color used for errors
     */
    public final static Color ERROR_COLOR = new Color(0xff8072);

    /**
     * Color used for caught errors
     */
    public final static Color CAUGHT_ERROR_COLOR = new Color(0xFFC978);

    /**
     * Color used for activities for which no trace was recorded
     */
    public final static Color NO_TRACE_COLOR = Color.LIGHT_GRAY;

    /**
     * Color used for generated activities
     */
    public final static Color GENERATED_ACTIVITY_COLOR = Color.LIGHT_GRAY;

    /**
     * Color used for mock adapters
     */
    public final static Color MOCK_ADAPTER_COLOR = Color.WHITE;

    /**
     * Initial node width
     */
    public static final int INITIAL_NODE_WIDTH = 24;

    /**
     * Final node width
     */
    public static final int FINAL_NODE_WIDTH = 24;

    /**
     * The width of actions
     */
    public static final double ACTION_WIDTH = 210;
    /**
     * The height of actions
     */
    public static final double ACTION_HEIGHT = 60;
    /**
     * The color of actions
     */
    public static final Color ACTION_COLOR = new Color(0xe3e3c0);

    /**
     * The width of expansion regions
     */
    public static final double EXPANSION_REGION_WIDTH = 290;
    /**
     * The height of expansion regions
     */
    public static final double EXPANSION_REGION_HEIGHT = 130;
    /**
     * The color of expansion regions
     */
    public static final Color EXPANSION_REGION_COLOR = new Color(0xe3e3c0);

    /**
     * The width of data
     */
    public static final double DATA_WIDTH = 160;
    /**
     * The height of data
     */
    public static final double DATA_HEIGHT = 20;
    /**
     * The color of data
     */
    public static final Color DATA_COLOR = new Color(0xccccff);

    /**
     * The width and the height of decisions
     */
    public static final double DECISION_WIDTH = 50;

    /**
     * The color of throw activities
     */
    public static final Color THROW_COLOR = new Color(0xff6347);

    /**
     * The width and the height of referece pins
     */
    public static final double REFERENCE_PIN_WIDTH = 20;

    /**
     * The width of states
     */
    public static final double STATE_WIDTH = 120;
    /**
     * The height of states
     */
    public static final double STATE_HEIGHT = 50;
    /**
     * The color of states
     */
    public static final Color STATE_COLOR = new Color(0xFDFDBC);
    /**
     * The gradient color of states
     */
    public static final Color STATE_GRADIENT_COLOR = new Color(0xFDFDFB);

    /**
     * The character for an opening guillemot
     */
    public static final String GUILLEMOT_OPEN = "\u00AB";
    /**
     * the character for a closing guillemot
     */
    public static final String GUILLEMOT_CLOSE = "\u00BB";

    /**
     * The radius of rounded corners
     */
    public static final int CORNER_RADIUS = 25;

    /**
     * Used by DASHED_STROKE: 10 units are drawn, then 10 units are skipped, and the pattern starts
     * at phase 0.
     */
    public static final float[] DASH_PATTERN = new float[]{10.0f, 10.0f};
    /**
     * Dashed stroke
     */
    public static final Stroke DASHED_STROKE = new BasicStroke(
            1.0f,
            BasicStroke.CAP_BUTT,
            BasicStroke.JOIN_MITER,
            10.0f,
            DASH_PATTERN,
            0.0f);
    /**
     * Stroke used for selected cells
     */
    public static Stroke SELECTION_STROKE = new BasicStroke(
        5.0f,
        BasicStroke.CAP_BUTT,
        BasicStroke.JOIN_MITER,
        10.0f,
         dash,
        0.0f);

    /**
     * The constant specifying the name of the attribute holding the stereotype of the cell view
     */
    public final static String STEREOTYPE = "stereotype";

    /**
     * The constant specifying the name of the attribute determining whether the stereotype or the last part of 
     * the name should be shown
     */
    public final static String SHOW_STEREOTYPE = "showStereotype";

    /**
     * The constant specifying the name of the attribute holding the runtime (in ms) of the activity or state
     */
    public final static String RUNTIME = "runtime";

    /**
     * The constant specifying the name of the attribute determining whether we should paint rounded corners
     */
    public final static String ROUNED_CORNERS = "roundedCorners";

    /**
     * The constant specifying the name of the attribute determining whether we should paint a dashed border
     */
    public final static String DASHED_BORDER = "dashedBorder";

    /**
     * Constant for specifying the vertical alignment of the stereotype
     */
    public static final String STEREOTYPE_VERTICAL_ALIGNMENT = "stereotypeVerticalAlignment";

    /**
     * Constant for specifying the horizontal alignment of the stereotype
     */
    public static final String STEREOTYPE_HORIZONTAL_ALIGNMENT = "stereotypeHorizontalAlignment";

    /**
     * Constant for specifying the vertical text position of the stereotype
     */
    public static final String STEREOTYPE_VERTICAL_TEXT_POSITION = "stereotypeVerticalTextPosition";

    /**
     * Constant for specifying the horizontal text  position of the stereotype
     */
    public static final String STEREOTYPE_HORIZONTAL_TEXT_POSITION = "stereotypeHorizontalTextPosition";

    /**
     * The constant specifying the name of the attribute holding the tool tip text
     */
    public final static String TOOL_TIP_TEXT = "toolTipText";

    /**
     * The constant specifying the name of the attribute holding the icon position
     */
    public final static String ICON_POSITION = "iconPosition";

    /**
     * Possible positions for icons in vertices
     */
    public enum IconPosition {
        TOP_LEFT,
        /**
         * getIconPosition returns TOP_RIGHT when no position is stored in the map.
         */
        TOP_RIGHT,
        CENTER_LEFT,
        CENTER_RIGHT,
        BOTTOM_LEFT,
        BOTTOM_RIGHT
    }

    /**
     * Creates a scrolled popup menu containing the given scrollableObject
     * @param scrollableObject The scrollableObject
     * @param module The module
     * @return The popup menu
     */
    public static JPopupMenu newScrolledPopup(JComponent scrollableObject,
        E2EBuilderModule module) {

        // The popup holds only the scroll pane, so content that is too large scrolls instead of
        // growing the popup.
        JPopupMenu popup = new ModulePopupMenu(module);
         JScrollPane scrollPane =
                new JScrollPane(
                        scrollableObject,
                        JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED,
                        JScrollPane.HORIZONTAL_SCROLLBAR_AS_NEEDED
                );
        // A null border means the scroll pane draws no border of its own, so only the popup's
        // border is visible.
        scrollPane.setBorder(null);
        popup.add(scrollPane);
        return popup;
    }

    /**
     * Returns the stereotype saved in the given attributeMap
     * @param attributeMap The attribute map
     * @return The stereotype
     */
    public static String getStereotype(Map attributeMap) {
        // Returns null when no stereotype is stored; a non-String value under this key throws
        // ClassCastException.
        return (String)attributeMap.get(STEREOTYPE);
    }

    /**
     * Sets the stereotype of the cell view
     * @param attributeMap The attribute map of the cell view
     * @param stereotype The stereotype
     */
    public static void setStereotype(Map attributeMap, String stereotype) {
        // Null removes the entry instead of storing a null value, so the map no longer contains
        // the key at all.
        if (stereotype == null) {
            attributeMap.remove(STEREOTYPE);
        } else {
            attributeMap.put(STEREOTYPE, stereotype);
        }
    }

    /**
     * Returns true if we are to show the stereotype, false otherwise
     * @param attributeMap Thye attribute map of the cell view
     * @return true if we are to show the stereotype, false otherwise
     */
    public static boolean getShowStereotype(Map attributeMap) {
        // A missing entry or a null value counts as false; a non-Boolean value under this key
        // throws ClassCastException.
        Boolean showStereotypeObject = (Boolean)attributeMap.get(SHOW_STEREOTYPE);
        return showStereotypeObject != null && showStereotypeObject.booleanValue();
    }

    /**
     * Sets the flag to show the stereotype in the given attribute map
     * @param attributeMap The attribute map
     * @param showStereotype True if the stereotype should be shown, false otherwise
     */
    public static void setShowStereotype(Map attributeMap,  boolean showStereotype) {
        // The flag is autoboxed to a Boolean, which is the type getShowStereotype casts back to.
        attributeMap.put(SHOW_STEREOTYPE, showStereotype);
    }

    /**
     * Returns the runtime of the given attributeMap
     * @param attributeMap The attribute map
     * @return The runtime (in milliseconds) or null (if no runtime is saved)
     */
    public static Long getRuntime(Map attributeMap) {
        // Returns null when no runtime is stored; the value must be a Long, and setRuntime only
        // accepts one.
        return (Long)attributeMap.get(RUNTIME);
    }

    /**
     * Sets the runtime (in ms) of the cell view
     * @param attributeMap The attribute map of the cell view
     * @param runtime The runtime (in ms)
     */
    public static void setRuntime(Map attributeMap, Long runtime) {
        // Null removes the entry, so getRuntime then returns null, meaning no runtime is stored.
        if (runtime == null) {
            attributeMap.remove(RUNTIME);
        } else {
            attributeMap.put(RUNTIME, runtime);
        }
    }

    /**
     * Returns true if the cell should have rounded corners
     * @param attributeMap The attribute map of the cell
     * @return True if the cell should have rounded corners, false otherwise
     */
    public static boolean getRoundedCorners(Map attributeMap) {
        // The key constant is ROUNED_CORNERS, whose value is "roundedCorners". A missing entry or
        // a null value counts as false.
        Boolean showStereotypeObject = (Boolean)attributeMap.get(ROUNED_CORNERS);
        return showStereotypeObject != null && showStereotypeObject.booleanValue();
    }

    /**
     * Sets the rounded corner flag in the given attribute map
     * @param attributeMap The attribute map
     * @param roundedCorners True if the cell has rounded corners, false otherwise
     */
    public static void setRoundedCorners(Map attributeMap,  boolean roundedCorners) {
        // The flag is autoboxed to a Boolean, so getRoundedCorners can cast it back.
        attributeMap.put(ROUNED_CORNERS, roundedCorners);
    }

    /**
     * Returns true if the cell should have a dashed border
     * @param attributeMap The attribute map of the cell
     * @return True if the cell should have a dashed border, false otherwise
     */
    public static boolean getDashedBorder(Map attributeMap) {
        // A missing entry or a null value counts as false; a non-Boolean value throws
        // ClassCastException.
        Boolean dashedBorderObject = (Boolean)attributeMap.get(DASHED_BORDER);
        return dashedBorderObject != null && dashedBorderObject.booleanValue();
    }

    /**
     * Sets the dashed border flag in the given attribute map
     * @param attributeMap The attribute map
     * @param dashedBorder True if the cell has a dashed border, false otherwise
     */
    public static void setDashedBorder(Map attributeMap,  boolean dashedBorder) {
        // The flag is autoboxed to a Boolean, so getDashedBorder can cast it back.
        attributeMap.put(DASHED_BORDER, dashedBorder);
    }

    /**
     * Returns the tool tip text of the given map
     * @param attributeMap The attribute map
     * @return The tool tip text
     */
    public static String getToolTipText(Map attributeMap) {
        // Returns null when no tool tip text is stored or a null was set.
        return (String)attributeMap.get(TOOL_TIP_TEXT);
    }

    /**
     * Sets the tool tip text of the cell view
     * @param attributeMap The attribute map of the cell view
     * @param toolTipText The tool tip text
     */
    public static void setToolTipText(Map attributeMap, String toolTipText) {
        // Unlike setStereotype, a null argument is stored as an entry with a null value instead of
        // removing the key.
        attributeMap.put(TOOL_TIP_TEXT, toolTipText);
    }

    /**
     * Returns the IconPosition of the given map
     * @param attributeMap The attribute map
     * @return The icon position
     */
    public static IconPosition getIconPosition(Map attributeMap) {
        // A missing entry or a stored null both fall back to TOP_RIGHT.
        IconPosition iconPosition = (IconPosition)attributeMap.get(ICON_POSITION);
        if (iconPosition == null) {
            iconPosition = IconPosition.TOP_RIGHT;
        }
        return iconPosition;
    }

    /**
     * Sets the attribute holding the IconPosition
     * @param attributeMap the attribute Map
     * @param iconPosition the IconPosition
     */
    public static void setIconPosition(Map attributeMap, IconPosition iconPosition) {
        // Storing null is allowed; getIconPosition then reports TOP_RIGHT.
        attributeMap.put(ICON_POSITION, iconPosition);
    }

    /**
     * Sets the icon and moves it to the given position
     * @param attributeMap The attribute map
     * @param icon The icon
     * @param iconPosition The position of the icon
     */
    public static void setIcon(Map attributeMap, Icon icon, IconPosition iconPosition) {
        // This is the setIcon(Map, Icon) inherited from GraphConstants; the position is kept under
        // its own key, ICON_POSITION.
        setIcon(attributeMap, icon);
        setIconPosition(attributeMap, iconPosition);
    }

    /**
     * Returns the vertical alignment of the stereotype
     * @param attributeMap The attribute map
     * @return The vertical alignment
     */
    public static int getStereotypeVerticalAlignment(Map attributeMap) {
        Integer verticalAlignmentInteger = (Integer)attributeMap.get(STEREOTYPE_VERTICAL_ALIGNMENT);
        // When nothing is stored, the stereotype is centered vertically.
        return verticalAlignmentInteger == null ? SwingConstants.CENTER : verticalAlignmentInteger.intValue();
    }

    /**
     * Sets the vertical alignment of the stereotype
     * @param attributeMap The attribute map
     * @param verticalAlignment The vertical alignment
     */
    public static void setStereotypeVerticalAlignment(Map attributeMap, int verticalAlignment) {
        // The int is autoboxed to an Integer, which the getter casts back.
        attributeMap.put(STEREOTYPE_VERTICAL_ALIGNMENT, verticalAlignment);
    }
    /**
     * Gets the horizontal alignment of the stereotype
     * @param attributeMap The attribute map
     * @return The horizontal alignment
     */
    public static int getStereotypeHorizontalAlignment(Map attributeMap) {
        Integer horizontalAlignmentInteger = (Integer)attributeMap.get(STEREOTYPE_HORIZONTAL_ALIGNMENT);
        // When nothing is stored, the stereotype is centered horizontally.
        return horizontalAlignmentInteger == null ? SwingConstants.CENTER : horizontalAlignmentInteger.intValue();
    }

    /**
     * Sets the horizontal alignment of the stereotype
     * @param attributeMap The attribute map
     * @param horizontalAlignment The horizontal alignment
     */
    public static void setStereotypeHorizontalAlignment(Map attributeMap, int horizontalAlignment) {
        // The int is autoboxed to an Integer, which the getter casts back.
        attributeMap.put(STEREOTYPE_HORIZONTAL_ALIGNMENT, horizontalAlignment);
    }

    /**
     * Sets the vertical position of the text of the stereotype
     * @param attributeMap Tee attribute map 
     * @param verticalTextPosition The vertical text position
     */
    public static void setStereotypeVerticalTextPosition(Map attributeMap, int verticalTextPosition) {
        // The int is autoboxed to an Integer, which the getter casts back.
        attributeMap.put(STEREOTYPE_VERTICAL_TEXT_POSITION, verticalTextPosition);
    }

    /**
     * Returns the vertical position of the text of the stereotype
     * @param attributeMap The attribute map
     * @return The vertical text position
     */
    public static int getStereotypeVerticalTextPosition(Map attributeMap) {
        Integer verticalTextPositionInteger = (Integer)attributeMap.get(STEREOTYPE_VERTICAL_TEXT_POSITION);
        // Unlike the other stereotype settings, this one defaults to SwingConstants.BOTTOM rather
        // than CENTER.
        return verticalTextPositionInteger == null ? SwingConstants.BOTTOM : verticalTextPositionInteger.intValue();
    }

    /**
     * Sets the horizontal position of the text of the stereotype
     * @param attributeMap Tee attribute map
     * @param horizontalTextPosition The horizontal text position
     */
    public static void setStereotypeHorizontalTextPosition(Map attributeMap, int horizontalTextPosition) {
        // The int is autoboxed to an Integer, which the getter casts back.
        attributeMap.put(STEREOTYPE_HORIZONTAL_TEXT_POSITION, horizontalTextPosition);
    }

    /**
     * Returns the horizontal position of the text of the stereotype
     * @param attributeMap The attribute map
     * @return The horizontal text position
     */
    public static int getStereotypeHorizontalTextPosition(Map attributeMap) {
        Integer horizontalTextPositionInteger = (Integer)attributeMap.get(STEREOTYPE_HORIZONTAL_TEXT_POSITION);
        // When nothing is stored, the horizontal text position defaults to CENTER.
        return horizontalTextPositionInteger == null ? SwingConstants.CENTER : horizontalTextPositionInteger.intValue();
    }

    /**
     * Private constructor to make class uninstantiable
     */
    private UmlGraphConstants() {
    }
}
