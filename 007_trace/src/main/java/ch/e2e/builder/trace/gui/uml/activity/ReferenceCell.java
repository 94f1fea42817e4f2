/*
 * Draws a small fixed 20 by 20 reference node labelled with a name. It offers a value action only
 * when its user object is a Data. For such cells it shows a hand cursor and makes a single shared
 * "show value" menu item visible. Running that item fires an OpenLinkEvent built from the Data
 * value. The menu is a static instance that each getContextMenu call re-points to the requesting
 * cell.
 */
package ch.e2e.builder.trace.gui.uml.activity;

import ch.e2e.builder.base.module.E2EBuilderModule;
import ch.e2e.builder.trace.gui.event.OpenLinkEvent;
import ch.e2e.builder.trace.gui.uml.AbstractCellAction;
import ch.e2e.builder.trace.gui.uml.CellWithContextMenu;
import ch.e2e.builder.trace.gui.uml.ContextMenu;
import ch.e2e.builder.trace.gui.uml.UmlCell;
import ch.e2e.builder.trace.gui.uml.UmlGraphConstants;
import ch.e2e.builder.trace.testcase.uml.Data;
import ch.e2e.event.EventController;

import java.awt.Color;
import java.awt.Cursor;
import java.awt.event.ActionEvent;
import java.awt.geom.Rectangle2D;

public class ReferenceCell extends UmlCell implements CellWithContextMenu {

    /**
     * One menu for all ReferenceCells, created on first request and re-pointed with setCell each
     * time.
     */
    private static PinReferenceContexMenu contextMenu;

    private String name;
    private E2EBuilderModule module;

    public ReferenceCell(String name, Object userObject, E2EBuilderModule module) {
        super(userObject);
        this.name = name;
        this.module = module;
        initialize();
    }

    public String getName() {
        return name;
    }

    @Override
    public E2EBuilderModule getModule() {
        return module;
    }

    @Override
    public Cursor getCursor() {
        // Only cells holding a Data get the hand cursor; all other user objects get null here.
        return (userObject instanceof Data ? Cursor.getPredefinedCursor(Cursor.HAND_CURSOR) : null );
    }

    @Override
    public ContextMenu<? extends CellWithContextMenu> getContextMenu() {
        if (contextMenu == null) {
            contextMenu = new PinReferenceContexMenu(this);
        }
        // Must run on every request because the shared menu may still point at another cell.
        contextMenu.setCell(this);
        return contextMenu;
    }

    @Override
    public AbstractCellAction<? extends CellWithContextMenu> getDefaultAction() {
        return getContextMenu().getDefaultAction();
    }

    @Override
    public boolean isContextMenuAlwaysTriggered() {
        return false;
    }

    @Override
    public String toString() {
        // Gives the name as the cell's text, which ReferenceView's renderer draws inside the
        // circle.
        return name;
    }

    private void initialize() {
        // A fixed 20 by 20 box that cannot be resized; ReferenceView fits its circle into these
        // bounds.
        UmlGraphConstants.setBounds(attributes, new Rectangle2D.Double(0, 0, 20, 20));
        UmlGraphConstants.setEditable(attributes, false);
        UmlGraphConstants.setSizeable(attributes, false);
        UmlGraphConstants.setShowStereotype(attributes, false);
        UmlGraphConstants.setBorderColor(attributes, Color.BLACK);
        UmlGraphConstants.setBackground(attributes, UmlGraphConstants.ACTION_COLOR);
        UmlGraphConstants.setOpaque(attributes, false);
    }

    private class PinReferenceContexMenu extends ContextMenu<ReferenceCell> {

        public PinReferenceContexMenu(ReferenceCell cell) {
            super(cell);
            createMenu();
        }

        @Override
        public void setCell(ReferenceCell cell) {
            super.setCell(cell);
            // The action stays in the menu but is shown only for Data user objects.
            setItemVisible(getTranslation("uml.diagram.action.show.value"), cell.getUserObject() instanceof Data);
        }

        private void createMenu() {
            addDefaultItem(new AbstractCellAction<ReferenceCell>(getTranslation("uml.diagram.action.show.value")) {

                @Override
                public void actionPerformed(ActionEvent e) {
                    // Checked again because the default action can be reached through
                    // getDefaultAction even while the item is hidden.
                    if (getCell().getUserObject() instanceof Data) {
                        EventController.fire(new OpenLinkEvent(this, "file:///addToWatches?entry=" + ((Data) getCell().getUserObject()).getValue()));
                    }
                }

            });
        }
    }

}
