/*
 * Models a UML throw node whose message id is the name of the user object's first child. The id is
 * read once when the cell is built. A static context menu shared by all ThrowCells offers "show in
 * tree" and "show message". Each time setCell re-points the menu, it makes "show message" the
 * default when an id exists and "show in tree" otherwise. It also disables "show message" when
 * there is no id.
 */
package ch.e2e.builder.trace.gui.uml.activity;

import ch.e2e.builder.base.module.E2EBuilderModule;
import ch.e2e.builder.trace.gui.event.OpenLinkEvent;
import ch.e2e.builder.trace.gui.event.SelectInTreeEvent;
import ch.e2e.builder.trace.gui.uml.AbstractCellAction;
import ch.e2e.builder.trace.gui.uml.CellWithContextMenu;
import ch.e2e.builder.trace.gui.uml.ContextMenu;
import ch.e2e.builder.trace.gui.uml.UmlCell;
import ch.e2e.builder.trace.gui.uml.UmlGraphConstants;
import ch.e2e.builder.trace.testcase.uml.UmlObject;
import ch.e2e.event.EventController;

import java.awt.Cursor;
import java.awt.event.ActionEvent;

public class ThrowCell extends UmlCell implements CellWithContextMenu {

    private static ThrowContextMenu contextMenu;

    /**
     * Stays null when the user object is not a UmlObject or has no children.
     */
    private String messageId = null;
    private E2EBuilderModule module;

    public ThrowCell(Object userObject, E2EBuilderModule module) {
        super(userObject);
        this.module = module;
        initialize();

        // The first child names the thrown message
        if (userObject instanceof UmlObject) {
            UmlObject o = (UmlObject) userObject;

            if (o.getChildCount() > 0) {
                // The first child is cast to UmlObject, so a first child of any other type throws
                // ClassCastException here.
                messageId = ((UmlObject) o.getChild(0)).getName();
            }
        }
    }

    @Override
    public E2EBuilderModule getModule() {
        return module;
    }

    @Override
    public Cursor getCursor() {
        return Cursor.getPredefinedCursor(Cursor.HAND_CURSOR);
    }

    @Override
    public ThrowContextMenu getContextMenu() {
        if (contextMenu == null) {
            contextMenu = new ThrowContextMenu(this);
        }

        // Re-points the shared menu; its default item and enabled state depend on this cell's
        // message id.
        contextMenu.setCell(this);
        return contextMenu;
    }

    @Override
    public AbstractCellAction<ThrowCell> getDefaultAction() {
        return getContextMenu().getDefaultAction();
    }

    @Override
    public boolean isContextMenuAlwaysTriggered() {
        return false;
    }

    private void initialize() {
        UmlGraphConstants.setShowStereotype(getAttributes(), false);
    }

    private static class ThrowContextMenu extends ContextMenu<ThrowCell> {

        public ThrowContextMenu(ThrowCell cell) {
            super(cell);
            createMenu();
        }

        @Override
        public void setCell(ThrowCell cell) {
            super.setCell(cell);

            // Prefer showing the message when one is known.
            if (cell.messageId != null) {
                // Changing the default also changes what getDefaultAction returns for this cell.
                setDefaultItem(getTranslation("uml.diagram.action.show.message"));
            } else {
                setDefaultItem(getTranslation("uml.diagram.action.show.in.tree"));
            }

            // Keeps "show message" visible but disabled when no id was found.
            setItemEnabled(getTranslation("uml.diagram.action.show.message"), cell.messageId != null);
        }

        private void createMenu() {
            addDefaultItem(new AbstractCellAction<ThrowCell>(getTranslation("uml.diagram.action.show.in.tree")) {

                @Override
                public void actionPerformed(ActionEvent e) {
                    Object o = getCell().getUserObject();
                    if (o instanceof UmlObject) {
                        EventController.fire(new SelectInTreeEvent(getCell(), (UmlObject) o));
                    }
                }

            }, ACCELERATOR_SHOW_IN_TREE);

            addItem(new AbstractCellAction<ThrowCell>(getTranslation("uml.diagram.action.show.message")) {

                @Override
                public void actionPerformed(ActionEvent e) {
                    // Read from the menu's current cell, because the shared menu outlives any one
                    // cell.
                    final String messageId = getCell().messageId;
                    if (messageId != null) {
                        EventController.fire(new OpenLinkEvent(this, "file:///addToWatches?entry=" + messageId));
                    }
                }

            });
        }
    }
}
