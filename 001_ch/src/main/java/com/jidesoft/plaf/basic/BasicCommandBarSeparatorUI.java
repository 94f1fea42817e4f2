/*
 * Sizes and paints a separator inside a command bar. installUI reads three values from the UI
 * defaults: a theme painter, the colors and a thickness. It then registers a property listener.
 * The listener is stored as a client property keyed by this UI instance, so uninstallListeners can
 * find that same listener again and remove it. paint hands the whole component area and its
 * orientation to the theme painter. A change to "orientation" triggers a repaint, because both
 * drawing and preferred size depend on it.
 */
package com.jidesoft.plaf.basic;

import com.jidesoft.action.CommandBarSeparator;
import com.jidesoft.plaf.CommandBarSeparatorUI;
import com.jidesoft.plaf.UIDefaultsLookup;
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

public class BasicCommandBarSeparatorUI extends CommandBarSeparatorUI
{
    protected Color shadow;
    protected Color highlight;

    /**
     * The size of the separator in the orientation direction.
     */
    private int _size;
    /**
     * Set in installDefaults and cleared in uninstallDefaults; paint dereferences it directly, so
     * painting depends on installUI having run first.
     */
    private ThemePainter _painter;

    public static ComponentUI createUI(JComponent c)
    {
        return new BasicCommandBarSeparatorUI();
    }

    public void installUI(JComponent c)
    {
        // Defaults go in before listeners, so the painter and size are ready by the time any
        // orientation change asks for a repaint.
        installDefaults((CommandBarSeparator)c);
        installListeners((CommandBarSeparator) c);
    }

    public void uninstallUI(JComponent c)
    {
        uninstallDefaults((CommandBarSeparator) c);
        uninstallListeners((CommandBarSeparator) c);
    }

    /**
     * Installs the default colors for CommandBarSeparators, using the
     * keys: <code>CommandBarSeparator.background</code> and
     * <code>CommandBarSeparator.foreground</code>
     */
    protected void installDefaults(CommandBarSeparator c)
    {
        _painter = (ThemePainter) UIDefaultsLookup.get("Theme.painter");
        LookAndFeel.installColors(c, "CommandBarSeparator.background", "CommandBarSeparator.foreground");
        _size = UIDefaultsLookup.getInt("CommandBar.separatorSize");
    }

    protected void uninstallDefaults(CommandBarSeparator c)
    {
        _painter = null;
    }

    public ThemePainter getPainter()
    {
        return _painter;
    }
    
    protected void installListeners(CommandBarSeparator c) {
        SeparatorPropertyChangeListener pcl = new SeparatorPropertyChangeListener();
        if (pcl != null) {
            // Using this UI object as the key keeps the entry distinct per UI instance and lets
            // uninstallListeners fetch exactly the listener added here.
            c.putClientProperty(this, pcl);
            c.addPropertyChangeListener(pcl);
        }
    }

    protected void uninstallListeners(CommandBarSeparator c) {
        // The entry is cleared before removal, so a second uninstall finds null and skips
        // removePropertyChangeListener.
        SeparatorPropertyChangeListener pcl = (SeparatorPropertyChangeListener)c.getClientProperty(this);
        c.putClientProperty(this, null);
        if (pcl != null) {
            c.removePropertyChangeListener(pcl);
        }
    }

    protected class SeparatorPropertyChangeListener implements PropertyChangeListener {
        public void propertyChange(PropertyChangeEvent evt) {
            // Only orientation affects how the separator is drawn and sized, so other property
            // changes are ignored.
            if (evt.getPropertyName().equals("orientation")) {
                ((Component) evt.getSource()).repaint();
            }
        }
    }

    public void paint(Graphics g, JComponent c)
    {
        // The rectangle spans the full component in its own coordinates, starting at 0,0.
        getPainter().paintToolBarSeparator(c, g, new Rectangle(0, 0, c.getWidth(), c.getHeight()), JideSwingUtilities.getOrientationOf(c), 0);
    }

    public Dimension getPreferredSize(JComponent c)
    {
        // The thickness is the configured separator size: a horizontal separator asks for that width and 0 high, a
        // vertical one for 0 wide and that height.
        return (((CommandBarSeparator)c).getOrientation() == SwingConstants.HORIZONTAL) ? new Dimension(_size, 0) : new Dimension(0, _size);
    }

    /**
     * Returning null from the UI lets JComponent fall back to its own minimum and maximum size
     * calculation.
     */
    public Dimension getMinimumSize(JComponent c)
    {
        return null;
    }

    public Dimension getMaximumSize(JComponent c)
    {
        return null;
    }
}
