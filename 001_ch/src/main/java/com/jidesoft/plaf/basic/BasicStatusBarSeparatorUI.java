/*
 * Manages painting and sizing for a status bar separator. installUI reads a theme painter, colors
 * and a gap size from UI defaults, then registers an orientation listener. uninstallUI clears the
 * painter and removes that listener. Painting hands the whole component bounds and its orientation
 * to the shared theme painter, and the preferred size applies the gap along the orientation axis.
 * The listener is stored as a client property keyed by this UI object, so the same instance can be
 * removed later.
 */
package com.jidesoft.plaf.basic;

import com.jidesoft.plaf.StatusBarSeparatorUI;
import com.jidesoft.plaf.UIDefaultsLookup;
import com.jidesoft.status.StatusBarSeparator;
import com.jidesoft.swing.JideSwingUtilities;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Rectangle;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import javax.swing.JComponent;
import javax.swing.LookAndFeel;
import javax.swing.SwingConstants;
import javax.swing.plaf.ComponentUI;

/**
 * Basic UI implementation for <code>StatusBarSeparator</code>
 */

public class BasicStatusBarSeparatorUI extends StatusBarSeparatorUI {
    protected Color shadow;
    protected Color highlight;
    /**
     * Gap read from "StatusBar.gap" at install time and used as the preferred extent along the
     * separator's orientation.
     */
    private int _size;
    private ThemePainter _painter;

    public static ComponentUI createUI(JComponent c) {
        return new BasicStatusBarSeparatorUI();
    }

    @Override
    public void installUI(JComponent c) {
        installDefaults((StatusBarSeparator) c);
        installListeners((StatusBarSeparator) c);
    }

    @Override
    public void uninstallUI(JComponent c) {
        uninstallDefaults((StatusBarSeparator) c);
        uninstallListeners((StatusBarSeparator) c);
    }

    protected void installDefaults(StatusBarSeparator t) {
        // Must run before paint, which uses the painter without a null check.
        _painter = (ThemePainter) UIDefaultsLookup.get("Theme.painter");
        LookAndFeel.installColors(t, "StatusBarSeparator.background", "StatusBarSeparator.foreground");
        _size = UIDefaultsLookup.getInt("StatusBar.gap");
    }

    protected void uninstallDefaults(StatusBarSeparator t) {
        _painter = null;
    }

    protected void installListeners(StatusBarSeparator t) {
        PropertyChangeListener pcl = new SeparatorPropertyChangeListener();
        if (pcl != null) {
            // Keyed by this UI instance so uninstallListeners retrieves exactly the listener added
            // here.
            t.putClientProperty(this, pcl);
            t.addPropertyChangeListener(pcl);
        }
    }

    protected void uninstallListeners(StatusBarSeparator t) {
        PropertyChangeListener pcl = (SeparatorPropertyChangeListener) t.getClientProperty(this);
        t.putClientProperty(this, null);
        if (pcl != null) {
            t.removePropertyChangeListener(pcl);
        }
    }

    public ThemePainter getPainter() {
        return _painter;
    }

    @Override
    public void paint(Graphics g, JComponent c) {
        // Paints the full component area from its origin. Orientation is read on each paint, so a
        // change takes effect on the repaint the listener triggers.
        getPainter().paintStatusBarSeparator(c, g, new Rectangle(0, 0, c.getWidth(), c.getHeight()), JideSwingUtilities.getOrientationOf(c), 0);
    }

    @Override
    public Dimension getPreferredSize(JComponent c) {
        // Only the orientation axis gets a size: with a gap of 5, a horizontal separator prefers 5
        // by 0 and a vertical one 0 by 5.
        if (((StatusBarSeparator) c).getOrientation() == SwingConstants.HORIZONTAL) {
            return new Dimension(_size, 0);
        }
        else {
            return new Dimension(0, _size);
        }
    }

    @Override
    public Dimension getMinimumSize(JComponent c) {
        // Returning null lets JComponent compute the minimum size itself.
        return null;
    }

    @Override
    public Dimension getMaximumSize(JComponent c) {
        return null;
    }

    protected class SeparatorPropertyChangeListener implements PropertyChangeListener {
        public void propertyChange(PropertyChangeEvent event) {
            // Repaints only for the "orientation" property and ignores all other property changes.
            if (event.getPropertyName().equals("orientation")) {
                ((Component) event.getSource()).repaint();
            }
        }
    }
}
