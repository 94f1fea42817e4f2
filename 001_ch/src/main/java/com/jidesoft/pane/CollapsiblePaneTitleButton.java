/*
 * Draws a title-bar button for a collapsible pane and makes the button act as part of that pane's
 * title bar. updateUI caches the theme painter, which getPreferredSize and the painting methods
 * then read for the background image and foreground colors. Painting lays the button's icon over a
 * background image, recolors the result with the title foreground color, and centers it. Mouse
 * handlers update the pane's rollover flag and then retarget each event to the pane, while Enter
 * or Space presses run the UI delegate's toggle action.
 */
package com.jidesoft.pane;

import com.jidesoft.icons.ColorFilter;
import com.jidesoft.icons.IconsFactory;
import com.jidesoft.icons.MaskFilter;
import com.jidesoft.plaf.CollapsiblePaneUI;
import com.jidesoft.plaf.UIDefaultsLookup;
import com.jidesoft.plaf.basic.ThemePainter;
import com.jidesoft.swing.JideSwingUtilities;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;

import javax.swing.AbstractButton;
import javax.swing.Action;
import javax.swing.ButtonModel;
import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.SwingUtilities;

/**
 * A button in the title pane of <code>CollapsiblePane</code>.
 */
public class CollapsiblePaneTitleButton extends JButton implements MouseMotionListener,
        MouseListener, KeyListener {
    /**
     * Owning pane, used for its style, emphasis, rollover and enabled state and as the target of
     * every retargeted mouse event.
     */
    private CollapsiblePane _pane;
    private ThemePainter _painter;

    public CollapsiblePaneTitleButton(CollapsiblePane pane, Icon icon) {
        super(icon);
        _pane = pane;
        setRolloverEnabled(true);
        addMouseMotionListener(this);
        addMouseListener(this);
    }

    public void updateUI() {
        // The painter is re-read on each look-and-feel change; margin and border are reset after
        // super.updateUI so the defaults installed by the delegate do not replace them.
        _painter = (ThemePainter) UIDefaultsLookup.get("Theme.painter");
        super.updateUI();
        setFocusPainted(false);
        setMargin(new Insets(0, 0, 0, 0));
        setBorder(null);
    }

    public ThemePainter getPainter() {
        return _painter;
    }

    public Dimension getPreferredSize() {
        // Size always follows the emphasized background image, even when the pane is not
        // emphasized, and falls back to the normal button size only when the theme supplies no
        // such image.
        ImageIcon backgroundIcon = getPainter().getCollapsiblePaneTitleButtonBackgroundEmphasized();
        if (backgroundIcon != null) {
            return new Dimension(backgroundIcon.getIconWidth(), backgroundIcon.getIconHeight());
        }
        else {
            return super.getPreferredSize();
        }
    }

    protected void paintComponent(Graphics g) {
        // Only the icon is drawn; the usual button background and text painting are skipped.
        paintIcon(g);
    }

    protected void paintIcon(Graphics g) {
        Color color = null;
        ImageIcon rolloverBackgroundIcon = null;

        // Emphasis selects the color pair and background image, and rollover only chooses between
        // the focus and normal foreground color; both branches leave the rollover background null.
        if (_pane.isEmphasized()) {
            if (getModel().isRollover())
                color = getPainter().getCollapsiblePaneFocusTitleForegroundEmphasized();
            else
                color = getPainter().getCollapsiblePaneTitleForegroundEmphasized();

            paintIcon(g, color, getPainter().getCollapsiblePaneTitleButtonBackgroundEmphasized(), rolloverBackgroundIcon);
        }
        else {
            if (getModel().isRollover())
                color = getPainter().getCollapsiblePaneFocusTitleForeground();
            else
                color = getPainter().getCollapsiblePaneTitleForeground();

            paintIcon(g, color, getPainter().getCollapsiblePaneTitleButtonBackground(),
                    null);
        }
    }

    protected void paintIcon(Graphics g, Color foregroundColor, ImageIcon backgroundIcon, ImageIcon rolloverBackgroundIcon) {
        // only styles 0 and 3 paint the button
        if (_pane.getStyle() != 0 && _pane.getStyle() != 3) {
            return;
        }
        if (backgroundIcon == null) {
            // Without a theme background the button's own icon serves as the background, so it
            // must then be an ImageIcon.
            backgroundIcon = (ImageIcon) getIcon();
        }

        Dimension buttonSize = new Dimension(backgroundIcon.getIconWidth(), backgroundIcon.getIconHeight());
        // Half sizes center the image; for example, a 16x16 background in a 20x18 button gives x =
        // 10 - 8 = 2 and y = 9 - 8 = 1.
        int width = buttonSize.width / 2;
        int height = buttonSize.height / 2;
        int x = getWidth() / 2 - width;
        int y = getHeight() / 2 - height;
        if (isEnabled()) {
            if (isRolloverEnabled() && rolloverBackgroundIcon != null) {
                // The button icon is overlaid on the background, and the combined image is passed
                // to MaskFilter with black and the foreground color before painting.
                ImageIcon actualBackgroundIcon = IconsFactory.getOverlayIcon(this, rolloverBackgroundIcon, (ImageIcon) getIcon(), 0);
                ImageIcon icon = new ImageIcon(MaskFilter.createImage(actualBackgroundIcon.getImage(), Color.black, foregroundColor));
                icon.paintIcon(this, g, x, y);
            }
            else {
                ImageIcon actualBackgroundIcon = IconsFactory.getOverlayIcon(this, backgroundIcon, (ImageIcon) getIcon(), 0);
                ImageIcon icon = new ImageIcon(MaskFilter.createImage(actualBackgroundIcon.getImage(), Color.black, foregroundColor));
                icon.paintIcon(this, g, x, y);
            }
        }
        else {
            // Disabled buttons go through the same compositing and recoloring, then ColorFilter
            // brightens the result.
            if (isRolloverEnabled() && rolloverBackgroundIcon != null) {
                ImageIcon actualBackgroundIcon = IconsFactory.getOverlayIcon(this, rolloverBackgroundIcon, (ImageIcon) getIcon(), 0);
                ImageIcon icon = new ImageIcon(ColorFilter.createBrighterImage(MaskFilter.createImage(actualBackgroundIcon.getImage(), Color.black, foregroundColor)));
                icon.paintIcon(this, g, x, y);
            }
            else {
                ImageIcon actualBackgroundIcon = IconsFactory.getOverlayIcon(this, backgroundIcon, (ImageIcon) getIcon(), 0);
                ImageIcon icon = new ImageIcon(ColorFilter.createBrighterImage(MaskFilter.createImage(actualBackgroundIcon.getImage(), Color.black, foregroundColor)));
                icon.paintIcon(this, g, x, y);
            }
        }
    }

    public boolean isFocusable() {
        // The button never takes focus; a left click instead gives focus to the pane in
        // mouseClicked.
        return false;
    }

    public void requestFocus() {
    }

    public boolean isOpaque() {
        return false;
    }

    /*
     * Process mouse motion events occurring in this button by retargeting them to the parent CollapsiblePane,
     * (after changing the event source).
     *
     * @param e  The mouse event to be retargeted.
     */
    public void mouseDragged(MouseEvent e) {
        // A drag ends the rollover highlight before the event is passed on to the pane.
        _pane.setRollover(false);
        JideSwingUtilities.retargetMouseEvent(MouseEvent.MOUSE_DRAGGED, e, _pane);
    }

    public void mouseMoved(MouseEvent e) {
        // Hovering highlights the pane only when it is enabled and collapsible; the move is
        // forwarded either way.
        if (_pane.isEnabled() && _pane.isCollapsible()) {
            _pane.setRollover(true);
        }
        JideSwingUtilities.retargetMouseEvent(MouseEvent.MOUSE_MOVED, e, _pane);
    }

    /*
     * Process mouse events occurring in this button by retargeting them to the parent CollapsiblePane,
     * (after changing the event source).
     *
     * @param e  The mouse event to be retargeted.
     */
    public void mouseClicked(MouseEvent e) {
        // Focus moves to the pane only for a left click on an enabled, collapsible pane that
        // allows focus requests.
        if (_pane.isEnabled() && _pane.isCollapsible() && SwingUtilities.isLeftMouseButton(e) && _pane.isRequestFocusEnabled())
            _pane.requestFocus();

        JideSwingUtilities.retargetMouseEvent(MouseEvent.MOUSE_CLICKED, e, _pane);
    }

    public void mousePressed(MouseEvent e) {
        JideSwingUtilities.retargetMouseEvent(MouseEvent.MOUSE_PRESSED, e, _pane);
    }

    public void mouseReleased(MouseEvent e) {
        JideSwingUtilities.retargetMouseEvent(MouseEvent.MOUSE_RELEASED, e, _pane);
    }

    /*
     * Process mouse events occurring in this button by retargeting them to the parent CollapsiblePane,
     * (after changing the event source).
     *
     * @param e  The mouse event to be retargeted.
     */
    public void mouseEntered(MouseEvent e) {
        // The point is tested in title-pane coordinates, converting from the event source unless
        // the source is the title pane itself.
        Component c = ((CollapsiblePaneUI) _pane.getUI()).getTitlePane();
        if (c.contains(e.getSource() == c ? e.getPoint() : SwingUtilities.convertPoint((Component) e.getSource(), e.getPoint(), c))) {
            // Rollover is not set when the modifiers are exactly the left button mask, so entering
            // with the left button held does not highlight.
            if (_pane.isEnabled() && _pane.isCollapsible() && e.getModifiers() != InputEvent.BUTTON1_MASK)
                _pane.setRollover(true);
            JideSwingUtilities.retargetMouseEvent(MouseEvent.MOUSE_ENTERED, e, _pane);
        }
    }

    public void mouseExited(MouseEvent e) {
        Component c = ((CollapsiblePaneUI) _pane.getUI()).getTitlePane();
        // An exit is handled only when the point lies outside the title pane, so moving from the
        // button onto the rest of the title bar keeps the pane's rollover.
        if (!c.contains(e.getSource() == c ? e.getPoint() : SwingUtilities.convertPoint((Component) e.getSource(), e.getPoint(), c))) {
            if (_pane.isEnabled() && _pane.isCollapsible() && e.getModifiers() != InputEvent.BUTTON1_MASK)
                _pane.setRollover(false);
            JideSwingUtilities.retargetMouseEvent(MouseEvent.MOUSE_EXITED, e, _pane);
        }
    }

    public void keyTyped(KeyEvent e) {
    }

    public void keyPressed(KeyEvent e) {
        // The key character is compared with the Enter and Space key codes; any other key does
        // nothing.
        if (e.getKeyChar() == KeyEvent.VK_ENTER || e.getKeyChar() == KeyEvent.VK_SPACE) {
            Action action = ((CollapsiblePaneUI) _pane.getUI()).getToggleAction();
            if (action != null) {
                // The toggle action receives this button as source, the key event's id and an
                // empty command string; nothing happens if the delegate has no toggle action.
                ActionEvent event = new ActionEvent(this, e.getID(), "");
                action.actionPerformed(event);
            }

        }
    }

    public void keyReleased(KeyEvent e) {
    }

    protected Icon getIcon(AbstractButton b) {
        Icon temp;

        ButtonModel model = b.getModel();
        Icon icon = b.getIcon();
        temp = null;
        // A disabled button uses its disabled or disabled-selected icon; if that is null, the
        // default icon is turned gray instead, through its image when it is an ImageIcon.
        if (!model.isEnabled()) {
            if (model.isSelected()) {
                temp = b.getDisabledSelectedIcon();
            }
            else {
                temp = b.getDisabledIcon();
            }

            if (temp == null) {
                // create the gray image
                if (icon instanceof ImageIcon)
                    icon = IconsFactory.createGrayImage(((ImageIcon) icon).getImage());
                else
                    icon = IconsFactory.createGrayImage(b, icon);
            }

        }
        else {
            // Pressed and armed takes precedence; with rollover off or not hovered only the
            // selected icon applies, otherwise the rollover or rollover-selected icon.
            if (model.isPressed() && model.isArmed()) {
                temp = b.getPressedIcon();
            }
            else if (!b.isRolloverEnabled() || !model.isRollover()) {
                if (model.isSelected()) {
                    temp = b.getSelectedIcon();
                }
            }
            else {
                if (model.isSelected()) {
                    temp = b.getRolloverSelectedIcon();
                }
                else {
                    temp = b.getRolloverIcon();
                }
            }
        }
        // Any state icon found replaces the default icon, and a null state icon leaves the default
        // or its gray version.
        if (temp != null) {
            icon = temp;
        }
        return icon;
    }
}
