/*
 * Builds a modal dialog whose frame and buttons are assembled once in createGui; after that, add
 * and setLayout are redirected to the content panel. showDialog resets the result, grows the
 * packed size to the minimum, centres the dialog and blocks in setVisible until it hides. The
 * result becomes OK only when OK passes doOnOk and the OK listeners have run. Subclasses override
 * doOnOk to validate input and override getMinimumWidth or getMinimumHeight to enlarge the dialog.
 */
package ch.e2e.builder.base.gui;

import ch.e2e.builder.base.application.E2EBuilder;
import ch.e2e.resource.ImageLoader;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.Frame;
import java.awt.LayoutManager;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.Icon;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.border.Border;

/**
 * Modal dialog of the host with a title panel (internal title, subtitle, icon), a content panel
 * and a button row. setLayout, add and setBorder act on the content panel.
 * Button types: 0 a close button, 1 an OK button, 2 a cancel button, 3 OK and cancel.
 */
public class E2EBuilderDialog extends JDialog {

    /**
     * Tested as bit flags in createGui, so OK_BUTTON | CANCEL_BUTTON is the value 3.
     */
    public static final int OK_BUTTON = 1;
    public static final int CANCEL_BUTTON = 2;
    /** Result of showDialog when the dialog was left with OK. */
    public static final int OK = 1;
    /** Result of showDialog when the dialog was cancelled or closed. */
    public static final int CANCEL = 0;

    private final List<ActionListener> okListeners = new ArrayList<>();
    /** Null while the JDialog constructor runs, so until then add and setLayout reach the dialog. */
    private JPanel content;
    private JPanel titlePanel;
    private JLabel iconLabel;
    private JButton okButton;
    private JButton cancelButton;
    /**
     * Set to OK only in ok(), so leaving through cancel, close or the window close box keeps
     * CANCEL.
     */
    private int result = CANCEL;

    public E2EBuilderDialog(String title, String internalTitle, String subtitle, int buttonType) {
        // The owner is the host's dialog parent, so callers get a dialog tied to the application
        // without naming a window.
        super(E2EBuilder.getInstance().getDialogParent(), title, ModalityType.APPLICATION_MODAL);
        createGui(internalTitle, subtitle, buttonType);
    }

    public E2EBuilderDialog(Dialog parent, String title, String internalTitle, String subtitle, int buttonType) {
        super(parent, title, true);
        createGui(internalTitle, subtitle, buttonType);
    }

    public E2EBuilderDialog(Frame parent, String title, String internalTitle, String subtitle, int buttonType) {
        super(parent, title, true);
        createGui(internalTitle, subtitle, buttonType);
    }

    /**
     * Shows the dialog and waits until it is closed.
     *
     * @return OK (1) when left with OK, otherwise CANCEL (0)
     */
    public int showDialog() {
        // Reset first so a dialog shown again does not report an OK from an earlier showing.
        result = CANCEL;
        pack();
        Dimension size = getSize();
        // The minimum only enlarges: a packed size of 300x200 becomes 360x200 with the default
        // minimum width 360 and height 0.
        setSize(Math.max(size.width, getMinimumWidth()), Math.max(size.height, getMinimumHeight()));
        Window owner = getOwner();
        // Centres on the owner only when it is on screen; null centres the dialog on the screen.
        setLocationRelativeTo(owner != null && owner.isShowing() ? owner : null);
        // Blocks here because the dialog is modal, and returns once ok, cancel or the close box
        // hides it.
        setVisible(true);
        return result;
    }

    /**
     * Called when OK is pressed; false keeps the dialog open.
     */
    protected boolean doOnOk() {
        // Subclasses return false to keep the dialog open, for example after showing why the input
        // is refused.
        return true;
    }

    /**
     * The listeners are called after doOnOk accepted the input, before the dialog closes.
     */
    public void addOkActionListener(ActionListener listener) {
        okListeners.add(listener);
    }

    public void setOkButtonEnabled(boolean enabled) {
        // okButton is null for types without the OK bit, and then the call does nothing.
        if (okButton != null) {
            okButton.setEnabled(enabled);
        }
    }

    public void setTitlePanelVisible(boolean visible) {
        titlePanel.setVisible(visible);
    }

    public void setIcon(Icon icon) {
        iconLabel.setIcon(icon);
    }

    /**
     * Relabels the OK and cancel buttons.
     */
    public void setButtonTexts(String okText, String cancelText) {
        // Unlike setOkButtonEnabled this does not check for null, so it needs a type with both the
        // OK and the cancel button.
        okButton.setText(okText);
        cancelButton.setText(cancelText);
    }

    public void setBorder(Border border) {
        content.setBorder(border);
    }

    public int getMinimumWidth() {
        return 360;
    }

    public int getMinimumHeight() {
        return 0;
    }

    @Override
    public void setLayout(LayoutManager manager) {
        if (content == null) {
            super.setLayout(manager);
        } else {
            // Once content exists, a subclass calling setLayout changes the content panel's
            // layout, not the title and button arrangement of root.
            content.setLayout(manager);
        }
    }

    @Override
    protected void addImpl(Component comp, Object constraints, int index) {
        if (content == null) {
            super.addImpl(comp, constraints, index);
        } else {
            // Constraints and index are kept, so subclasses add with BorderLayout positions inside
            // the content panel.
            content.add(comp, constraints, index);
        }
    }

    private void createGui(String internalTitle, String subtitle, int buttonType) {
        // Closing the window only hides it, which ends the modal wait in showDialog with the
        // result still CANCEL.
        setDefaultCloseOperation(HIDE_ON_CLOSE);
        JPanel root = new JPanel(new BorderLayout());

        titlePanel = new JPanel(new BorderLayout(10, 2));
        titlePanel.setBackground(Color.WHITE);
        titlePanel.setBorder(BorderFactory.createCompoundBorder(BorderFactory.createMatteBorder(0, 0, 1, 0, Color.GRAY),
                BorderFactory.createEmptyBorder(8, 10, 8, 10)));
        JLabel internalTitleLabel = new JLabel(internalTitle);
        internalTitleLabel.setFont(internalTitleLabel.getFont().deriveFont(Font.BOLD));
        JLabel subtitleLabel = new JLabel(subtitle);
        JPanel texts = new JPanel(new BorderLayout(0, 4));
        texts.setOpaque(false);
        texts.add(internalTitleLabel, BorderLayout.NORTH);
        texts.add(subtitleLabel, BorderLayout.CENTER);
        iconLabel = new JLabel(ImageLoader.loadIcon("ch/e2e/builder/base/images/dialog.png", true));
        titlePanel.add(texts, BorderLayout.CENTER);
        titlePanel.add(iconLabel, BorderLayout.EAST);
        root.add(titlePanel, BorderLayout.NORTH);

        // From this assignment on, add and setLayout on the dialog reach this panel.
        content = new JPanel(new BorderLayout());
        content.setBorder(BorderFactory.createEmptyBorder(10, 10, 10, 10));
        root.add(content, BorderLayout.CENTER);

        JPanel buttons = new JPanel(new FlowLayout(FlowLayout.RIGHT));
        // Type 3 has both bits and adds OK before cancel; type 0 has neither bit and gets the
        // close button below.
        if ((buttonType & OK_BUTTON) != 0) {
            okButton = new JButton(E2EBuilder.translate("button.ok"));
            okButton.addActionListener(e -> ok());
            buttons.add(okButton);
            // Enter then presses OK, which runs the same doOnOk check as a click.
            getRootPane().setDefaultButton(okButton);
        }
        if ((buttonType & CANCEL_BUTTON) != 0) {
            cancelButton = new JButton(E2EBuilder.translate("button.cancel"));
            cancelButton.addActionListener(e -> setVisible(false));
            buttons.add(cancelButton);
        }
        if (buttonType == 0) {
            JButton closeButton = new JButton(E2EBuilder.translate("button.close"));
            closeButton.addActionListener(e -> setVisible(false));
            buttons.add(closeButton);
        }
        root.add(buttons, BorderLayout.SOUTH);
        setContentPane(root);
    }

    private void ok() {
        // When doOnOk refuses, the dialog stays open and the listeners do not run; otherwise they
        // run in the order they were added, before the dialog hides.
        if (doOnOk()) {
            ActionEvent event = new ActionEvent(this, ActionEvent.ACTION_PERFORMED, "ok");
            for (ActionListener listener : okListeners) {
                listener.actionPerformed(event);
            }
            // Set before hiding so that showDialog returns OK once its modal wait ends.
            result = OK;
            setVisible(false);
        }
    }

}
