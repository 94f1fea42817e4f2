/*
 * Graph cell for an expansion node whose user object is a DataContainer, offering a context menu
 * with two submenus that list the container's children. Picking a child in the first submenu fires
 * a SelectInTreeEvent; picking one in the second fires an OpenLinkEvent built from the child's
 * value. One menu is created lazily and shared by all such cells. Each getContextMenu call rebinds
 * that menu to the calling cell, swapping both lists' models and enabling the submenus only when
 * the container has children.
 */
package ch.e2e.builder.trace.gui.uml.activity;

import ch.e2e.builder.base.module.E2EBuilderModule;
import ch.e2e.builder.trace.gui.event.OpenLinkEvent;
import ch.e2e.builder.trace.gui.event.SelectInTreeEvent;
import ch.e2e.builder.trace.gui.uml.AbstractCellAction;
import ch.e2e.builder.trace.gui.uml.CellWithContextMenu;
import ch.e2e.builder.trace.gui.uml.ContextMenu;
import ch.e2e.builder.trace.gui.uml.UmlGraphConstants;
import ch.e2e.builder.trace.testcase.uml.Data;
import ch.e2e.builder.trace.testcase.uml.DataContainer;
import ch.e2e.event.EventController;
import ch.e2e.swing.MouseOverList;

import java.awt.Color;
import java.awt.Cursor;

import javax.swing.JMenu;
import javax.swing.ListModel;
import javax.swing.ListSelectionModel;
import javax.swing.event.ListDataListener;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

import org.jgraph.graph.DefaultGraphCell;

public abstract class ExpansionNodeCell extends DefaultGraphCell implements CellWithContextMenu {

    /**
     * Static, so every expansion node cell reuses one menu; its cell and list models reflect
     * whichever cell last asked for it.
     */
    private static ExpansionNodeMenu contextMenu;

    private final E2EBuilderModule module;
    
    private NodeListModel nodeListModel;
    
    public ExpansionNodeCell(final Object userObject, final E2EBuilderModule module) {
        super(userObject);
        this.module = module;
        // The cast requires the user object to be a DataContainer; any other type throws
        // ClassCastException during construction.
        this.nodeListModel = new NodeListModel((DataContainer) userObject);
        
        UmlGraphConstants.setBorderColor(attributes, Color.BLACK);
        UmlGraphConstants.setOpaque(attributes, true);
        UmlGraphConstants.setDisconnectable(attributes, false);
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
    public ContextMenu<? extends CellWithContextMenu> getContextMenu() {
        // The first caller constructs the menu, which binds it to that cell. setCell below then
        // runs on every call, including the first.
        if (contextMenu == null) {
            contextMenu = new ExpansionNodeMenu(this);
        }
        contextMenu.setCell(this);
        return contextMenu;
    }

    @Override
    public AbstractCellAction<? extends CellWithContextMenu> getDefaultAction() {
        // Goes through getContextMenu, so asking for the default action also rebinds the shared
        // menu to this cell.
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

    private static class ExpansionNodeMenu extends ContextMenu<ExpansionNodeCell> {

        private MouseOverList showNodeInTreeList;
        private MouseOverList showNodeValueList;

        public ExpansionNodeMenu(final ExpansionNodeCell cell) {
            super(cell);
            createMenu();
        }

        @Override
        public void setCell(final ExpansionNodeCell cell) {
            super.setCell(cell);
            // Both lists get this cell's model so they show its children. A container with zero
            // children disables both submenus, since there would be nothing to pick.
            this.showNodeInTreeList.setModel(cell.nodeListModel);
            this.showNodeValueList.setModel(cell.nodeListModel);
            
            boolean enabled = cell.nodeListModel.getSize() > 0;
            setItemEnabled(getTranslation("uml.diagram.action.show.in.tree"), enabled);
            setItemEnabled(getTranslation("uml.diagram.action.show.pin.value"), enabled);
        }
        
        /**
         * Builds the two submenus once per menu instance; later cells only swap the list models in
         * setCell.
         */
        private void createMenu() {
            
            this.showNodeInTreeList = new MouseOverList(getCell().nodeListModel);
            this.showNodeInTreeList.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
            this.showNodeInTreeList.addListSelectionListener(new ListSelectionListener() {

                @Override
                public void valueChanged(final ListSelectionEvent e) {
                    // getSelectedValue returns null after the clearSelection call below, so the
                    // change event that clearing raises does nothing.
                    Data data = (Data) showNodeInTreeList.getSelectedValue();
                    if (data != null) {
                        EventController.fire(new SelectInTreeEvent(getCell(), data));
                        // Hides the menu after a pick. Clearing the selection lets the same entry
                        // be picked again later, because reselecting an already selected item
                        // would raise no change.
                        setVisible(false);
                        
                        showNodeInTreeList.clearSelection();
                    }
                }
            });
            
            JMenu menu = new JMenu(getTranslation("uml.diagram.action.show.in.tree"));
            menu.add(showNodeInTreeList);
            add(menu);
            
            this.showNodeValueList = new MouseOverList(getCell().nodeListModel);
            this.showNodeValueList.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
            this.showNodeValueList.addListSelectionListener(new ListSelectionListener() {

                @Override
                public void valueChanged(final ListSelectionEvent e) {
                    Data data = (Data) showNodeValueList.getSelectedValue();
                    if (data != null) {
                        // The link string carries the selected child's value as its entry
                        // parameter.
                        EventController.fire(new OpenLinkEvent(getCell(), "file:///addToWatches?entry=" + data.getValue()));
                        setVisible(false);
                        
                        showNodeValueList.clearSelection();
                    }
                }
            });
            
            menu = new JMenu(getTranslation("uml.diagram.action.show.pin.value"));
            menu.add(showNodeValueList);
            add(menu);
        }
    }
    
    /**
     * Read-only list view over a DataContainer: size and elements are read from the container on
     * every call rather than copied.
     */
    private static class NodeListModel implements ListModel {

        private DataContainer container;

        private NodeListModel(final DataContainer container) {
            this.container = container;
        }

        @Override
        public int getSize() {
            return this.container.getChildCount();
        }

        @Override
        public Object getElementAt(final int index) {
            return this.container.getChild(index);
        }

        @Override
        public void addListDataListener(final ListDataListener l) {
            
        }

        @Override
        public void removeListDataListener(final ListDataListener l) {
            
        }
    }
}
