/*
 * Places up to three registered components side by side: the left list, a button column at its
 * preferred width, and the right list, each filling the inner height. addLayoutComponent stores
 * the components in three fields and removeLayoutComponent clears them. layoutContainer and both
 * size queries read only these fields, so a child added without one of the names is never
 * positioned.
 */
package ch.e2e.builder.base.gui;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Insets;
import java.awt.LayoutManager2;

/**
 * Two lists of equal width with a column of buttons between them. Constraints: "leftList",
 * "buttons", "rightList". All three take the full height.
 */
public class ListSelectionLayout implements LayoutManager2 {

    /**
     * Horizontal space on each side of the button column, counted twice in both sizing and layout.
     */
    private static final int GAP = 5;

    private Component leftList;
    private Component buttons;
    private Component rightList;

    public void addLayoutComponent(Component comp, Object constraints) {
        if ("leftList".equals(constraints)) {
            leftList = comp;
        } else if ("buttons".equals(constraints)) {
            buttons = comp;
        } else if ("rightList".equals(constraints)) {
            rightList = comp;
        } else {
            // Any other constraint, null included, is rejected, so adding a child without one of
            // the three names fails.
            throw new IllegalArgumentException("Unknown constraint: " + constraints);
        }
    }

    public void addLayoutComponent(String name, Component comp) {
        // The string form passes the name on as the constraint, so add(String, Component) accepts
        // the same three names.
        addLayoutComponent(comp, name);
    }

    public void removeLayoutComponent(Component comp) {
        if (comp == leftList) {
            leftList = null;
        } else if (comp == buttons) {
            buttons = null;
        } else if (comp == rightList) {
            rightList = null;
        }
    }

    public Dimension preferredLayoutSize(Container parent) {
        return size(parent, false);
    }

    public Dimension minimumLayoutSize(Container parent) {
        return size(parent, true);
    }

    public Dimension maximumLayoutSize(Container target) {
        return new Dimension(Integer.MAX_VALUE, Integer.MAX_VALUE);
    }

    public float getLayoutAlignmentX(Container target) {
        return 0.5f;
    }

    public float getLayoutAlignmentY(Container target) {
        return 0.5f;
    }

    /**
     * No sizes are cached, so there is nothing to reset.
     */
    public void invalidateLayout(Container target) {
    }

    public void layoutContainer(Container parent) {
        Insets insets = parent.getInsets();
        int width = parent.getWidth() - insets.left - insets.right;
        int height = parent.getHeight() - insets.top - insets.bottom;
        int buttonsWidth = buttons == null ? 0 : buttons.getPreferredSize().width;
        // Each list gets half of what is left after the buttons and both gaps; with a 405-pixel
        // inner width and 95-pixel buttons that is (405-95-10)/2 = 150. The width is clamped to
        // zero when the container is narrower than the buttons plus the gaps.
        int listWidth = Math.max(0, (width - buttonsWidth - 2 * GAP) / 2);
        int x = insets.left;
        if (leftList != null) {
            leftList.setBounds(x, insets.top, listWidth, height);
        }
        // x advances even when a component is absent, so the remaining components keep their
        // slots.
        x += listWidth + GAP;
        if (buttons != null) {
            buttons.setBounds(x, insets.top, buttonsWidth, height);
        }
        x += buttonsWidth + GAP;
        if (rightList != null) {
            // The right list takes everything up to the right inner edge, so the odd pixel lost in
            // the halving goes to it: with 406 pixels the left list gets 150 and the right list
            // gets 406-255 = 151.
            rightList.setBounds(x, insets.top, width - x + insets.left, height);
        }
    }

    private Dimension size(Container parent, boolean minimum) {
        Dimension left = size(leftList, minimum);
        Dimension middle = size(buttons, minimum);
        Dimension right = size(rightList, minimum);
        Insets insets = parent.getInsets();
        // Both list slots are sized to the wider list so that the halves stay equal; lists 120 and
        // 80 wide with 60-wide buttons give 2*120+60+10 = 310 plus the insets.
        int listWidth = Math.max(left.width, right.width);
        return new Dimension(2 * listWidth + middle.width + 2 * GAP + insets.left + insets.right,
                Math.max(middle.height, Math.max(left.height, right.height)) + insets.top + insets.bottom);
    }

    private static Dimension size(Component component, boolean minimum) {
        if (component == null) {
            // A missing component counts as 0 by 0.
            return new Dimension();
        }
        return minimum ? component.getMinimumSize() : component.getPreferredSize();
    }

}
