package ch.e2e.builder.trace.gui.uml.state;

import ch.e2e.builder.base.module.E2EBuilderModule;
import ch.e2e.builder.trace.gui.event.OpenLinkEvent;
import ch.e2e.builder.trace.gui.event.SelectInTreeEvent;
import ch.e2e.builder.trace.gui.uml.AbstractCellAction;
import ch.e2e.builder.trace.gui.uml.CellWithContextMenu;
import ch.e2e.builder.trace.gui.uml.ContextMenu;
import ch.e2e.builder.trace.gui.uml.UmlCell;
import ch.e2e.builder.trace.gui.uml.UmlGraphConstants;
import ch.e2e.builder.trace.testcase.uml.GenericFlow;
import ch.e2e.builder.trace.testcase.uml.UmlObject;
import ch.e2e.event.EventController;

import java.awt.Cursor;
import java.awt.event.ActionEvent;
import java.awt.geom.Rectangle2D;

import javax.swing.SwingConstants;

/**
 * UML cell that represents a signal
 * 
 */
public class SignalCell extends UmlCell implements CellWithContextMenu {

    /** ContextMenu */
    private static SignalContextMenu   contextMenu;

    /** Activity that is executed when the signal is sent */
    private GenericFlow                flow;
    /** Builder module */
    private E2EBuilderModule           module;

    /**
     * Creates a new instance of {@link SignalCell}
     * 
     * @param userObject    object represented by this cell
     * @param module        E2E Builder module with which the cell is associated
     */
    public SignalCell(Object userObject, E2EBuilderModule module) {
        super(userObject);
        this.module = module;
        // The flow is resolved once here; the shared context menu reads it on every setCell call
        // to choose its default item.
        setFlow(userObject);
        initialize();
    }

    /*
     * (non-Javadoc)
     * 
     * @see ch.e2e.builder.trace.gui.uml.UmlCell#getModule()
     */
    @Override
    public E2EBuilderModule getModule() {
        return module;
    }

    /**
     * Initializes the activity that is executed when the signal is sent
     * 
     * @param userObject user object
     */
    private void setFlow(Object userObject) {
        // Only the first GenericFlow child is taken, and the loop stops as soon as flow is set. A
        // user object that is not a UmlObject, or has no such child, leaves flow null, which
        // disables the show-activity item.
        if (userObject instanceof UmlObject) {
            int childCount = ((UmlObject) userObject).getChildCount();
            for (int i = 0; flow == null && i < childCount; i++) {
                Object child = ((UmlObject) userObject).getChild(i);
                if (child instanceof GenericFlow)
                    flow = (GenericFlow) child;
            }
        }
    }

    /**
     * Initializes the cell
     */
    private void initialize() {
        UmlGraphConstants.setBackground(attributes, UmlGraphConstants.WARNING_COLOR);
        UmlGraphConstants.setOpaque(attributes, true);
        UmlGraphConstants.setShowStereotype(attributes, false);
        // The label sits at the bottom so it stays below the warning triangle that SignalView
        // paints in the space above one text line.
        UmlGraphConstants.setVerticalAlignment(attributes, SwingConstants.BOTTOM);
        UmlGraphConstants.setBounds(attributes, new Rectangle2D.Double(0, 0, 120, 50));
    }

    /*
     * (non-Javadoc)
     * 
     * @see ch.e2e.builder.trace.gui.uml.CellWithContextMenu#getCursor()
     */
    @Override
    public Cursor getCursor() {
        return Cursor.getPredefinedCursor(Cursor.HAND_CURSOR);
    }

    /*
     * (non-Javadoc)
     * 
     * @see ch.e2e.builder.trace.gui.uml.CellWithContextMenu#getContextMenu()
     */
    @Override
    public SignalContextMenu getContextMenu() {
        // One menu is shared by all signal cells. It is built on first use and rebound to this
        // cell on every call, so its default and enabled items follow the cell asking for it.
        if (contextMenu == null)
            contextMenu = new SignalContextMenu(this);
        contextMenu.setCell(this);
        return contextMenu;
    }

    /*
     * (non-Javadoc)
     * 
     * @see ch.e2e.builder.trace.gui.uml.CellWithContextMenu#getDefaultAction()
     */
    @Override
    public AbstractCellAction<? extends CellWithContextMenu> getDefaultAction() {
        // Goes through getContextMenu so the shared menu is rebound to this cell before its
        // default action is read.
        return getContextMenu().getDefaultAction();
    }

    /*
     * (non-Javadoc)
     * 
     * @see
     * ch.e2e.builder.trace.gui.uml.CellWithContextMenu#isContextMenuAlwaysTriggered()
     */
    @Override
    public boolean isContextMenuAlwaysTriggered() {
        return false;
    }

    /**
     * Context menu of a {@link SignalCell}
     * 
     */
    private static class SignalContextMenu extends ContextMenu<SignalCell> {

        /**
         * Creates a new instance of {@link SignalContextMenu}
         * 
         * @param cell {@link SignalCell} for which the context menu is created
         */
        public SignalContextMenu(SignalCell cell) {
            super(cell);
            createMenu();
        }

        /*
         * (non-Javadoc)
         * 
         * @see ch.e2e.builder.trace.gui.uml.ContextMenu#setCell(ch.e2e.builder.trace.gui.uml.UmlCell)
         */
        @Override
        public void setCell(SignalCell cell) {
            super.setCell(cell);
            // With an activity, opening it is the default action. Without one, selecting in the
            // tree is the default, and the show-activity item stays in the menu but is disabled.
            if (cell.flow != null)
                setDefaultItem(getTranslation("uml.diagram.action.show.activity"));
            else
                setDefaultItem(getTranslation("uml.diagram.action.show.in.tree"));
            setItemEnabled(getTranslation("uml.diagram.action.show.activity"), cell.flow != null);
        }

        /**
         * Creates the context menu
         */
        private void createMenu() {
            // Show in tree
            addDefaultItem(new AbstractCellAction<SignalCell>(getTranslation("uml.diagram.action.show.in.tree")) {

                /*
                 * (non-Javadoc)
                 * 
                 * @see ch.e2e.ui.frame.AbstractUIAction#actionPerformed(java.awt.event.ActionEvent)
                 */
                @Override
                public void actionPerformed(ActionEvent e) {
                    Object object = getCell().getUserObject();
                    if (object instanceof UmlObject)
                        EventController.fire(new SelectInTreeEvent(getCell(), (UmlObject) object));
                }

            }, ACCELERATOR_SHOW_IN_TREE);

            // Show activity
            addItem(new AbstractCellAction<SignalCell>(getTranslation("uml.diagram.action.show.activity")) {

                /*
                 * (non-Javadoc)
                 * 
                 * @see ch.e2e.ui.frame.AbstractUIAction#actionPerformed(java.awt.event.ActionEvent)
                 */
                @Override
                public void actionPerformed(ActionEvent e) {
                    // Reads the flow of the cell the shared menu is bound to when it is clicked;
                    // nothing is fired when that cell has no activity.
                    GenericFlow flow = getCell().flow;
                    if (flow != null)
                        EventController.fire(new OpenLinkEvent(getCell(), "file:///openActivity?activity=" + flow.getOriginalName()));
                }

            });
        }
    }
}
