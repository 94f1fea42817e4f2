/*
 * Builds, lays out and paints the title bar of a command bar. installUI runs three steps in order.
 * First it loads the painter, layout, sizes, colors and font from the UI defaults. Then it adds a
 * title label, a close button and a chevron as children. Last it registers a listener that copies
 * "title" changes into the label. TitlePaneLayout places the buttons right to left in square slots
 * of the configured height, and the label takes the width left over. uninstallUI undoes the three
 * steps in reverse order and refuses any component other than the one it was installed on.
 */
package com.jidesoft.plaf.basic;

import com.jidesoft.action.Chevron;
import com.jidesoft.action.CommandBar;
import com.jidesoft.action.CommandBarTitleBar;
import com.jidesoft.action.DockableBar;
import com.jidesoft.plaf.CommandBarTitleBarUI;
import com.jidesoft.plaf.UIDefaultsLookup;
import com.jidesoft.swing.JideButton;

import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.IllegalComponentStateException;
import java.awt.LayoutManager;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import javax.swing.AbstractAction;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.SwingConstants;
import javax.swing.plaf.ComponentUI;
import javax.swing.plaf.UIResource;

public class BasicCommandBarTitleBarUI extends CommandBarTitleBarUI
{

    private JideButton _closeButton;
    private Chevron _chevron;
    private CommandBarTitleBar _titleBar;
    protected JLabel _title;

    /**
     * Initial values only; installDefaults replaces both with the CommandBar.titleBarSize and
     * CommandBar.titleBarButtonGap defaults.
     */
    private int _height = 17;
    private int _gap = 1;
    private Color _background;
    private Color _foreground;
    private Font _font;
    private ThemePainter _painter;

    /**
     * Listens for changes in the state of the <code>CommandBarTitleBar</code>.
     */
    protected PropertyChangeListener propertyListener;

    /**
     * createUI passes the component here, and installUI assigns the same field again from its
     * argument.
     */
    public BasicCommandBarTitleBarUI(CommandBarTitleBar bar)
    {
        _titleBar = bar;
    }

    public static ComponentUI createUI(JComponent c)
    {
        return new BasicCommandBarTitleBarUI((CommandBarTitleBar) c);
    }

    public void installUI(JComponent c)
    {
        _titleBar = (CommandBarTitleBar) c;

        // installDefaults must run first: installComponents reads _foreground and _font, which are
        // null until then.
        installDefaults();
        installComponents();
        installListeners();
    }

    public void uninstallUI(JComponent c)
    {
        // Each instance serves a single title bar, the one recorded by installUI.
        if (c != _titleBar)
        {
            throw new IllegalComponentStateException(this + " was asked to deinstall() "
              + c + " when it only knows about " + _titleBar + ".");
        }

        // Reverse of install order: the listener goes first, so no title change reaches the label
        // after it has been nulled.
        uninstallListeners();
        uninstallComponents();
        uninstallDefaults();
    }

    protected void installComponents()
    {
        _titleBar.setForeground(_foreground);

        _title = new JLabel(_titleBar.getTitle());
        _title.setOpaque(false);
        _title.setVerticalAlignment(SwingConstants.CENTER);
        _title.setForeground(_foreground);
        _title.setFont(_font);
        _titleBar.add(_title);

        // JideUIButton clears its own foreground, so the close button takes the title bar's colour
        // set above rather than a fixed one.
        _closeButton = new JideUIButton();
        _closeButton.setIcon(new SpecialIcon(0, 0));
        _closeButton.setRolloverIcon(new SpecialIcon(0, 2));
        _titleBar.add(_closeButton);
        // Hiding goes through the manager only when the direct parent is a CommandBar with a
        // manager. Otherwise the click does nothing.
        _closeButton.addActionListener(new AbstractAction()
        {
            public void actionPerformed(ActionEvent e)
            {
                Container parent = _titleBar.getParent();
                if (parent instanceof CommandBar && ((CommandBar)parent).getDockableBarManager() != null) {
                    ((CommandBar)parent).getDockableBarManager().hideDockableBar(((CommandBar)parent).getKey());
                }
            }
        });

        _chevron = new Chevron();
        _titleBar.add(_chevron);
    }

    protected void uninstallComponents()
    {
        // After this the label and button fields are null, so the layout and paint must not run on
        // this UI again until installUI.
        _titleBar.remove(_closeButton);
        _closeButton = null;
        
        _titleBar.remove(_chevron);
        _chevron = null;

        _titleBar.remove(_title);
        _title = null;
    }

    protected void installDefaults()
    {
        _painter = (ThemePainter) UIDefaultsLookup.get("Theme.painter");
        _titleBar.setLayout(createLayout());

        _height = UIDefaultsLookup.getInt("CommandBar.titleBarSize");
        _gap = UIDefaultsLookup.getInt("CommandBar.titleBarButtonGap");

        _background = UIDefaultsLookup.getColor("CommandBar.titleBarBackground");
        _foreground = UIDefaultsLookup.getColor("CommandBar.titleBarForeground");
        _font = UIDefaultsLookup.getFont("CommandBar.titleBarFont");
    }

    protected void uninstallDefaults()
    {
        _painter = null;
        _background = null;
        _foreground = null;
        _font = null;
    }

    protected void installListeners()
    {
        propertyListener = createPropertyListener();
        if (propertyListener != null)
        {
            _titleBar.addPropertyChangeListener(propertyListener);
        }
    }

    protected void uninstallListeners()
    {
        if (propertyListener != null)
        {
            _titleBar.removePropertyChangeListener(propertyListener);
            propertyListener = null;
        }
    }

    public void paint(Graphics g, JComponent c)
    {
        // Re-applying the label styling on every paint keeps it matching the values from
        // installDefaults, whatever has been set on the label since.
        _title.setOpaque(false);
        _title.setFont(_font);
        _title.setForeground(_foreground);

        CommandBarTitleBar titleBar = (CommandBarTitleBar) c;
        int width = titleBar.getWidth();
        int height = titleBar.getHeight();
        getPainter().paintCommandBarTitlePane(titleBar, g, new Rectangle(0, 0, width, height), 0, 0);
    }

    protected LayoutManager createLayout()
    {
        return new TitlePaneLayout();
    }

    public ThemePainter getPainter()
    {
        return _painter;
    }

    public class TitlePaneLayout implements LayoutManager
    {
        public void addLayoutComponent(String name, Component c) {}

        public void removeLayoutComponent(Component c) {}

        public Dimension preferredLayoutSize(Container c)
        {
            return minimumLayoutSize(c);
        }

        public Dimension minimumLayoutSize(Container c)
        {
            // The reported size is a square of the bar height, and the preferred size equals it;
            // the enclosing layout decides the real width.
            return new Dimension(_height, _height);
        }

        public void layoutContainer(Container c)
        {
            synchronized (c.getTreeLock())
            {
                // Example: width 100, height 17, gap 1. The first slot starts at x 83. If the
                // close button shows, the slot moves left by 18 to x 65, which the chevron then
                // uses, and the label gets x 3 with width 65.
                Rectangle rect = new Rectangle(c.getWidth() - _height, 0, _height, _height);
                Container parent = _titleBar.getParent();
                if (parent instanceof DockableBar) {
                    DockableBar dockablebar = ((DockableBar) parent);
                    // The close button shows only if the dockable bar is hidable and either it has
                    // no manager or its manager also allows hiding.
                    if (dockablebar.isHidable() && (dockablebar.getDockableBarManager() == null || dockablebar.getDockableBarManager().isHidable())) {
                        _closeButton.setBounds(rect);
                        _closeButton.setVisible(true);
                        rect.x -= _height + _gap;
                    } else {
                        _closeButton.setVisible(false);
                    }

                    // The chevron is hidden when it has neither options nor more items to offer.
                    // rect.x is not moved past it, so the label width still ends at the chevron's
                    // slot.
                    if (!_chevron.isShowOptions() && !_chevron.isShowMore()) {
                        _chevron.setVisible(false);
                    }
                    else {
                        _chevron.setBounds(rect);
                        _chevron.setVisible(true);
                    }
                }

                // When the parent is not a DockableBar, neither button is positioned, and the
                // label width is the bar width minus one slot.
                _title.setBounds(3, 0, rect.x, _height);
            }
        }
    }

    protected PropertyChangeListener createPropertyListener()
    {
        return new PropertyListener();
    }

    protected class PropertyListener implements PropertyChangeListener
    {
        public void propertyChange(PropertyChangeEvent evt)
        {
            // Only the title property is mirrored; other changes leave the label as it is.
            if (evt.getPropertyName().equals("title"))
            {
                _title.setText(_titleBar.getTitle());
            }
        }
    }

    /**
     * A focus-less rollover button that implements UIResource, so it is marked as supplied by the
     * UI rather than by the application.
     */
    private static class JideUIButton extends JideButton implements UIResource
    {
        public JideUIButton()
        {
            setRequestFocusEnabled(false);
            setFocusable(false);
            setRolloverEnabled(true);
            // A null foreground makes AWT return the parent's foreground, so the button follows
            // the title bar's colour.
            setForeground(null);
        }

        public void updateUI()
        {
            super.updateUI();
            // Cleared again after super.updateUI so that a look-and-feel refresh cannot leave a
            // fixed foreground on the button.
            setForeground(null);
        }
    }

}
