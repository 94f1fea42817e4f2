/*
 * Models a UML activity cell whose user object is a list of pins, wrapped in a read-only list
 * model. Its context menu has two submenus, each listing the same pins. Picking a pin in the first
 * fires a SelectInTreeEvent. Picking one in the second fires an OpenLinkEvent built from the pin's
 * internal IO key. One static menu serves every PinCell: each getContextMenu call re-points it
 * with setCell, which swaps in that cell's list model and greys out both submenus when the list is
 * empty.
 */
package ch.e2e.builder.trace.gui.uml.activity;

import ch.e2e.builder.base.module.E2EBuilderModule;
import ch.e2e.builder.trace.gui.event.OpenLinkEvent;
import ch.e2e.builder.trace.gui.event.SelectInTreeEvent;
import ch.e2e.builder.trace.gui.uml.AbstractCellAction;
import ch.e2e.builder.trace.gui.uml.CellWithContextMenu;
import ch.e2e.builder.trace.gui.uml.ContextMenu;
import ch.e2e.builder.trace.gui.uml.UmlGraphConstants;
import ch.e2e.builder.trace.testcase.uml.Pin;
import ch.e2e.event.EventController;
import ch.e2e.swing.MouseOverList;

import java.awt.Color;
import java.awt.Cursor;
import java.util.Collections;
import java.util.List;

import javax.swing.JMenu;
import javax.swing.ListModel;
import javax.swing.ListSelectionModel;
import javax.swing.event.ListDataListener;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

import org.jgraph.graph.DefaultGraphCell;

public abstract class PinCell extends DefaultGraphCell implements CellWithContextMenu {

    /**
     * Created lazily by the first getContextMenu call, then reused by every PinCell, so its state
     * must be reset through setCell on each request.
     */
    private static PinContextMenu contextMenu;

    private E2EBuilderModule module;
    private PinListModel pinListModel;

    public PinCell(Object userObject, E2EBuilderModule module) {
        super(userObject);
        this.module = module;
        // The cast checks only that the user object is a List, so any other non-null type throws
        // ClassCastException here; a null user object becomes an empty list inside PinListModel.
        this.pinListModel = new PinListModel((List<? extends Pin>) userObject);
        UmlGraphConstants.setBorderColor(attributes, Color.black);
        UmlGraphConstants.setOpaque(attributes, true);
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
    public PinContextMenu getContextMenu() {
        if (contextMenu == null) {
            // The first requesting cell is passed in because createMenu reads its pin list model
            // while building the two lists.
            contextMenu = new PinContextMenu(this);
        }

        // Needed on every call because the shared menu may still show the previous cell's pins.
        contextMenu.setCell(this);
        return contextMenu;
    }

    @Override
    public AbstractCellAction<PinCell> getDefaultAction() {
        return getContextMenu().getDefaultAction();
    }

    @Override
    public boolean isContextMenuAlwaysTriggered() {
        return false;
    }

    @Override
    public String toString() {
        return null;
    }

    private static class PinContextMenu extends ContextMenu<PinCell> {

        private MouseOverList showPinInTreeList;
        private MouseOverList showPinValueList;

        public PinContextMenu(PinCell cell) {
            super(cell);
            createMenu();
        }

        @Override
        public void setCell(PinCell cell) {
            // Both lists must be re-pointed, or the shared menu would keep listing the pins of
            // whichever cell used it last.
            showPinInTreeList.setModel(cell.pinListModel);
            showPinValueList.setModel(cell.pinListModel);
            super.setCell(cell);
            // For example, a cell with zero pins gets both submenus disabled, while one pin or
            // more enables both.
            boolean enabled = (cell.pinListModel.getSize() > 0);
            // Items are found by their translated label, so these keys must match the ones used
            // when the submenus are built in createMenu.
            setItemEnabled(getTranslation("uml.diagram.action.show.in.tree"), enabled);
            setItemEnabled(getTranslation("uml.diagram.action.show.pin.value"), enabled);
        }

        private void createMenu() {

            showPinInTreeList = new MouseOverList(getCell().pinListModel);
            showPinInTreeList.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
            showPinInTreeList.addListSelectionListener(new ListSelectionListener() {

                @Override
                public void valueChanged(ListSelectionEvent e) {
                    Pin pin = (Pin) showPinInTreeList.getSelectedValue();
                    // clearSelection below fires this listener a second time with nothing
                    // selected; this check stops that second call from firing another event.
                    if (pin != null) {
                        EventController.fire(new SelectInTreeEvent(getCell(), pin));
                        PinContextMenu.this.setVisible(false);
                        // Clearing the selection lets the same pin fire again the next time it is
                        // chosen, since selecting an already selected row causes no change event.
                        showPinInTreeList.clearSelection();
                    }
                }

            });
            JMenu pinMenu = new JMenu(getTranslation("uml.diagram.action.show.in.tree"));
            pinMenu.add(showPinInTreeList);
            add(pinMenu);

            showPinValueList = new MouseOverList(getCell().pinListModel);
            showPinValueList.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
            showPinValueList.addListSelectionListener(new ListSelectionListener() {

                @Override
                public void valueChanged(ListSelectionEvent e) {
                    Pin pin = (Pin) showPinValueList.getSelectedValue();
                    if (pin != null) {
                        // The pin's internal IO key is appended to the link text exactly as
                        // returned, with no encoding.
                        EventController.fire(new OpenLinkEvent(getCell(), "file:///addToWatches?entry=" + pin.getInternalIOKey()));
                        PinContextMenu.this.setVisible(false);
                        showPinValueList.clearSelection();

                    }
                }

            });
            pinMenu = new JMenu(getTranslation("uml.diagram.action.show.pin.value"));
            pinMenu.add(showPinValueList);
            add(pinMenu);
        }
    }

    /**
     * The list is read directly on every getSize and getElementAt call. Listeners are not stored,
     * so no change events are ever sent.
     */
    private static class PinListModel implements ListModel {

        private List<? extends Pin> pins;

        private PinListModel(List<? extends Pin> pins) {
            // Turning null into an empty list lets getSize return 0 instead of throwing.
            this.pins = (pins == null ? Collections.<Pin>emptyList() : pins);
        }

        @Override
        public int getSize() {
            return pins.size();
        }

        @Override
        public Object getElementAt(int index) {
            // An index outside 0 to getSize()-1 throws from List.get.
            return pins.get(index);
        }

        @Override
        public void addListDataListener(ListDataListener l) {
        }

        @Override
        public void removeListDataListener(ListDataListener l) {
        }

    }

}
