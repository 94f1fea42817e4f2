/*
 * Models a UML signal action and its context menu. The type comes from the Action in the user
 * object, or UNKNOWN for anything else. SignalView's renderer reads that type to pick the send or
 * receive shape. One static menu is shared by all SignalCells and re-pointed per request. Its
 * default item fires a SelectInTreeEvent. Its "show error" item is visible only when the UmlObject
 * reports errors, and it opens a link named after the first Message child.
 */
package ch.e2e.builder.trace.gui.uml.activity;

import ch.e2e.builder.base.module.E2EBuilderModule;
import ch.e2e.builder.trace.gui.event.OpenLinkEvent;
import ch.e2e.builder.trace.gui.event.SelectInTreeEvent;
import ch.e2e.builder.trace.gui.uml.AbstractCellAction;
import ch.e2e.builder.trace.gui.uml.CellWithContextMenu;
import ch.e2e.builder.trace.gui.uml.ContextMenu;
import ch.e2e.builder.trace.gui.uml.UmlCell;
import ch.e2e.builder.trace.testcase.uml.Action;
import ch.e2e.builder.trace.testcase.uml.Message;
import ch.e2e.builder.trace.testcase.uml.UmlObject;
import ch.e2e.event.EventController;

import java.awt.Cursor;
import java.awt.event.ActionEvent;

public class SignalCell extends UmlCell implements CellWithContextMenu {

    /**
     * Pixel depth of the arrow tip on send shapes and of the notch on receive shapes drawn by
     * SignalView.
     */
    public static final int X_ARROW = 15;

    private static SignalContextMenu contextMenu;

    private Action.Type type;
    private E2EBuilderModule module;

    public SignalCell(Object userObject, E2EBuilderModule module) {
        super(userObject);
        this.module = module;
        setType();
    }

    @Override
    public E2EBuilderModule getModule() {
        return module;
    }

    public Action.Type getType() {
        return type;
    }

    /**
     * The type is cached, so call this again if the user object is replaced; otherwise the
     * renderer keeps the old shape.
     */
    public void setType() {
        this.type = userObject instanceof Action ? ((Action) userObject).getActionType() : Action.Type.UNKNOWN;
    }

    @Override
    public Cursor getCursor() {
        return Cursor.getPredefinedCursor(Cursor.HAND_CURSOR);
    }

    @Override
    public SignalContextMenu getContextMenu() {
        if (contextMenu == null) {
            contextMenu = new SignalContextMenu(this);
        }

        // Re-points the shared menu so its actions and the error item's visibility refer to this
        // cell.
        contextMenu.setCell(this);
        return contextMenu;
    }

    @Override
    public AbstractCellAction<SignalCell> getDefaultAction() {
        return getContextMenu().getDefaultAction();
    }

    @Override
    public boolean isContextMenuAlwaysTriggered() {
        return false;
    }

    private static class SignalContextMenu extends ContextMenu<SignalCell> {

        public SignalContextMenu(SignalCell cell) {
            super(cell);
            createMenu();
        }

        @Override
        public void setCell(SignalCell cell) {
            super.setCell(cell);
            // Shown only when the user object is a UmlObject that reports errors; otherwise the
            // item is hidden.
            setItemVisible(getTranslation("uml.diagram.action.show.error"), cell.userObject instanceof UmlObject && ((UmlObject) cell.userObject).hasErrors());
        }

        private void createMenu() {
            addDefaultItem(new AbstractCellAction<SignalCell>(getTranslation("uml.diagram.action.show.in.tree")) {

                @Override
                public void actionPerformed(ActionEvent e) {
                    Object o = getCell().getUserObject();

                    // Other user objects make the action do nothing.
                    if (o instanceof UmlObject) {
                        EventController.fire(new SelectInTreeEvent(getCell(), (UmlObject) o));
                    }
                }

            }, ACCELERATOR_SHOW_IN_TREE);

            addItem(new AbstractCellAction<SignalCell>(getTranslation("uml.diagram.action.show.error")) {

                @Override
                public void actionPerformed(ActionEvent e) {
                    // Checked again because the menu is shared and the item's action can run
                    // whatever the current cell holds.
                    if (getCell().userObject instanceof UmlObject) {
                        UmlObject o = (UmlObject) getCell().userObject;

                        if (o.hasErrors()) {
                            Object child;

                            // Children are scanned in order and only the first Message is used; if
                            // there is none, no event fires.
                            for (int i = 0; i < o.getChildCount(); i++) {
                                child = o.getChild(i);
                                if (child instanceof Message){
                                    EventController.fire(new OpenLinkEvent(getCell(), "file:///addToWatches?entry=" + ((Message)child).getName()));
                                    break;
                                }
                            }
                        }
                    }
                }

            });
        }
    }

}
