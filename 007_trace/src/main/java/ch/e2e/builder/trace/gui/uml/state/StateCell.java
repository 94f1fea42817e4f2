package ch.e2e.builder.trace.gui.uml.state;

import ch.e2e.builder.base.module.E2EBuilderModule;
import ch.e2e.builder.trace.gui.event.OpenLinkEvent;
import ch.e2e.builder.trace.gui.event.SelectInTreeEvent;
import ch.e2e.builder.trace.gui.uml.AbstractCellAction;
import ch.e2e.builder.trace.gui.uml.CellWithContextMenu;
import ch.e2e.builder.trace.gui.uml.ContextMenu;
import ch.e2e.builder.trace.gui.uml.UmlGraphConstants;
import ch.e2e.builder.trace.testcase.uml.GenericFlow;
import ch.e2e.builder.trace.testcase.uml.TargetState;
import ch.e2e.builder.trace.testcase.uml.TargetStateParent;
import ch.e2e.builder.trace.testcase.uml.UmlObject;
import ch.e2e.event.EventController;

import java.awt.Color;
import java.awt.Cursor;
import java.awt.event.ActionEvent;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;

import org.jgraph.graph.Port;

/**
 * UML cell that represents a state
 * 
 */
public class StateCell extends AbstractStateCell implements CellWithContextMenu {

    /** ContextMenu */
    private static StateContextMenu contextMenu;

    /** Activity that represents the entry behavior of the state */
    private GenericFlow             entryFlow;
    /** Activity that represents the exit behavior of the state */
    private GenericFlow             exitFlow;
    /** Activity that represents the do behavior of the state */
    private GenericFlow             doFlow;
    /** E2E Builder module with which the cell is associated */
    private E2EBuilderModule        module;

    /**
     * Creates a new instance of {@link StateCell}
     * 
     * @param userObject    object represented by this cell
     * @param module        E2E Builder module with which the cell is associated
     */
    public StateCell(Object userObject, E2EBuilderModule module) {
        super(userObject);
        this.module = module;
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

    /*
     * (non-Javadoc)
     * 
     * @see ch.e2e.builder.trace.gui.uml.state.AbstractStateCell#getEntryPort()
     */
    @Override
    public Port getEntryPort() {
        // Index 0 is the entry port because initialize adds the top port first. This index, the
        // one in getExitPort and the order in initialize must change together.
        return (Port) getChildAt(0);
    }

    /*
     * (non-Javadoc)
     * 
     * @see ch.e2e.builder.trace.gui.uml.state.AbstractStateCell#getExitPort()
     */
    @Override
    public Port getExitPort() {
        return (Port) getChildAt(1);
    }

    /**
     * Returns the activity that represents the entry behavior of the state
     * 
     * @return activity that represents the entry behavior of the state
     */
    public GenericFlow getEntryFlow() {
        return entryFlow;
    }

    /**
     * Sets the activity that represents the entry behavior of the state
     * 
     * @param entryFlow activity that represents the entry behavior of the state
     */
    public void setEntryFlow(GenericFlow entryFlow) {
        this.entryFlow = entryFlow;
    }

    /**
     * Returns the activity that represents the exit behavior of the state
     * 
     * @return activity that represents the exit behavior of the state
     */
    public GenericFlow getExitFlow() {
        return exitFlow;
    }

    /**
     * Sets the activity that represents the exit behavior of the state
     * 
     * @param exitFlow activity that represents the exit behavior of the state
     */
    public void setExitFlow(GenericFlow exitFlow) {
        this.exitFlow = exitFlow;
    }

    /**
     * Returns the activity that represents the do behavior of the state
     * 
     * @return activity that represents the do behavior of the state
     */
    public GenericFlow getDoFlow() {
        return doFlow;
    }

    /**
     * Sets the activity that represents the do behavior of the state
     * 
     * @param doFlow activity that represents the do behavior of the state
     */
    public void setDoFlow(GenericFlow doFlow) {
        this.doFlow = doFlow;
    }

    /**
     * Returns {@code true} if the state represents a sub machine
     * 
     * @return {@code true} if the state represents a sub machine
     */
    private boolean isCompositeState() {
        // && binds tighter than ||. Any TargetStateParent is composite, but a TargetState only
        // when it has its own diagram.
        return userObject instanceof TargetStateParent || userObject instanceof TargetState && ((TargetState) userObject).hasDiagram();
    }

    /**
     * Initializes the ports and attributes of the cell
     */
    private void initialize() {
        // Port offsets are in JGraph's relative 0..1000 units. (500, 0) is the top centre and
        // becomes child 0, the entry port. (500, 1000) is the bottom centre and becomes child 1,
        // the exit port.
        addPort(new Point2D.Double(500, 0));
        addPort(new Point2D.Double(500, 1000));
        UmlGraphConstants.setShowStereotype(attributes, false);
        UmlGraphConstants.setOpaque(attributes, true);
        UmlGraphConstants.setBackground(attributes, UmlGraphConstants.STATE_COLOR);
        UmlGraphConstants.setGradientColor(attributes, UmlGraphConstants.STATE_GRADIENT_COLOR);
        UmlGraphConstants.setBorderColor(attributes, Color.BLACK);
        UmlGraphConstants.setRoundedCorners(attributes, true);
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
    public StateContextMenu getContextMenu() {
        // One menu is shared by all state cells. Each call rebinds it to this cell, so item
        // visibility and the default item match the cell asking for it.
        if (contextMenu == null)
            contextMenu = new StateContextMenu(this);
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
     * Context menu of a {@link StateCell}
     * 
     */
    private static class StateContextMenu extends ContextMenu<StateCell> {

        /**
         * Creates a new instance of {@link StateContextMenu}
         * 
         * @param cell {@link StateCell} for which the context menu is created
         */
        public StateContextMenu(StateCell cell) {
            super(cell);
            createMenu();
        }

        /*
         * (non-Javadoc)
         * 
         * @see ch.e2e.builder.trace.gui.uml.ContextMenu#setCell(ch.e2e.builder.trace.gui.uml.UmlCell)
         */
        @SuppressWarnings("deprecation")
        @Override
        public void setCell(StateCell cell) {
            super.setCell(cell);
            // Composite states open their sub state machine by default; other states select
            // themselves in the tree.
            if (cell.isCompositeState())
                setDefaultItem(getTranslation("uml.diagram.action.show.substate"));
            else
                setDefaultItem(getTranslation("uml.diagram.action.show.in.tree"));
            // Each behavior item is shown only when the matching activity is set. A null entry, do
            // or exit flow hides its item.
            setItemVisible(getTranslation("uml.diagram.action.show.entry.behavior"), cell.getEntryFlow(), cell.getEntryFlow() != null);
            setItemVisible(getTranslation("uml.diagram.action.show.state.behavior"), cell.getDoFlow(), cell.getDoFlow() != null);
            setItemVisible(getTranslation("uml.diagram.action.show.exit.behavior"), cell.getExitFlow(), cell.getExitFlow() != null);
            // Uses the same composite test as the default item, so the substate item is never the
            // default while it is hidden.
            setItemVisible(getTranslation("uml.diagram.action.show.substate"), cell.isCompositeState());
        }

        /**
         * Creates the context menu
         */
        private void createMenu() {
            // Show in tree
            addDefaultItem(new AbstractCellAction<StateCell>(getTranslation("uml.diagram.action.show.in.tree")) {

                /*
                 * (non-Javadoc)
                 * 
                 * @see ch.e2e.ui.frame.AbstractUIAction#actionPerformed(java.awt.event.ActionEvent)
                 */
                @Override
                public void actionPerformed(ActionEvent e) {
                    Object o = getCell().getUserObject();
                    if (o instanceof UmlObject)
                        EventController.fire(new SelectInTreeEvent(getCell(), (UmlObject) o));
                }

            }, ACCELERATOR_SHOW_IN_TREE);

            // Show entry behavior
            addItem(new AbstractCellAction<StateCell>(getTranslation("uml.diagram.action.show.entry.behavior")) {

                /*
                 * (non-Javadoc)
                 * 
                 * @see ch.e2e.ui.frame.AbstractUIAction#actionPerformed(java.awt.event.ActionEvent)
                 */
                @Override
                public void actionPerformed(ActionEvent e) {
                    // Reads the flow from the cell the shared menu is currently bound to. A state
                    // without an entry activity fires nothing.
                    GenericFlow flow = getCell().getEntryFlow();
                    if (flow != null)
                        EventController.fire(new OpenLinkEvent(this, "file:///openActivity?activity=" + flow.getOriginalName()));
                }

            });

            // Show state behavior
            addItem(new AbstractCellAction<StateCell>(getTranslation("uml.diagram.action.show.state.behavior")) {

                /*
                 * (non-Javadoc)
                 * 
                 * @see ch.e2e.ui.frame.AbstractUIAction#actionPerformed(java.awt.event.ActionEvent)
                 */
                @Override
                public void actionPerformed(ActionEvent e) {
                    // Same rule as the entry behavior: nothing is fired when the bound state has
                    // no do activity.
                    GenericFlow flow = getCell().getDoFlow();
                    if (flow != null)
                        EventController.fire(new OpenLinkEvent(this, "file:///openActivity?activity=" + flow.getOriginalName()));
                }

            });

            // Show exit behavior
            addItem(new AbstractCellAction<StateCell>(getTranslation("uml.diagram.action.show.exit.behavior")) {

                /*
                 * (non-Javadoc)
                 * 
                 * @see ch.e2e.ui.frame.AbstractUIAction#actionPerformed(java.awt.event.ActionEvent)
                 */
                @Override
                public void actionPerformed(ActionEvent e) {
                    // Same rule as the entry behavior: nothing is fired when the bound state has
                    // no exit activity.
                    GenericFlow flow = getCell().getExitFlow();
                    if (flow != null)
                        EventController.fire(new OpenLinkEvent(this, "file:///openActivity?activity=" + flow.getOriginalName()));
                }

            });

            // Show as sub state machine
            addItem(new AbstractCellAction<StateCell>(getTranslation("uml.diagram.action.show.substate")) {

                /*
                 * (non-Javadoc)
                 * 
                 * @see ch.e2e.ui.frame.AbstractUIAction#actionPerformed(java.awt.event.ActionEvent)
                 */
                @Override
                public void actionPerformed(ActionEvent e) {
                    // Repeats the composite test so a plain state fires no link. The state is
                    // addressed by its original name in an openState link, the way activities are
                    // addressed in openActivity links.
                    if (getCell().isCompositeState())
                        EventController.fire(new OpenLinkEvent(this,
                                "file:///openState?state=" + ((UmlObject) getCell().userObject).getOriginalName()));
                }

            });
        }
    }
}
