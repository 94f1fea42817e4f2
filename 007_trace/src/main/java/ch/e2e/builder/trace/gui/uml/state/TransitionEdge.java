/*
 * Represents a transition arrow in a state diagram, built from a model object plus an optional
 * flow, triggering event and branch set. The constructor works out the displayed label and error
 * styling once, and toString returns that stored label. Every edge shares one context menu:
 * getContextMenu rebinds it to the edge asked for, which recomputes which actions are visible and
 * which one is the default, and getDefaultAction is taken from that menu. The menu actions fire
 * tree-selection or link-opening events through EventController instead of acting directly.
 */
package ch.e2e.builder.trace.gui.uml.state;

import ch.e2e.builder.base.module.E2EBuilderModule;
import ch.e2e.builder.trace.gui.event.OpenLinkEvent;
import ch.e2e.builder.trace.gui.event.SelectInTreeEvent;
import ch.e2e.builder.trace.gui.uml.AbstractCellAction;
import ch.e2e.builder.trace.gui.uml.CellWithContextMenu;
import ch.e2e.builder.trace.gui.uml.ContextMenu;
import ch.e2e.builder.trace.gui.uml.UmlEdge;
import ch.e2e.builder.trace.gui.uml.UmlGraphConstants;
import ch.e2e.builder.trace.testcase.uml.Activity;
import ch.e2e.builder.trace.testcase.uml.Branches;
import ch.e2e.builder.trace.testcase.uml.Event;
import ch.e2e.builder.trace.testcase.uml.GenericFlow;
import ch.e2e.builder.trace.testcase.uml.Script;
import ch.e2e.builder.trace.testcase.uml.UmlObject;
import ch.e2e.event.EventController;

import java.awt.Cursor;
import java.awt.event.ActionEvent;

public class TransitionEdge extends UmlEdge implements CellWithContextMenu {
    /**
     * Created lazily and shared by all edges; its cell is reset on each getContextMenu call, so it
     * reflects the edge most recently asked for.
     */
    private static TransitionContextMenu contextMenu;
    private String label;
    private GenericFlow flow;
    private Event event;
    private Script script;

    public TransitionEdge(Object userObject, GenericFlow flow, Event event, Branches branches, E2EBuilderModule module) {
        super(userObject, module);
        this.flow = flow;
        this.event = event;
        // Only the branch that was actually followed is kept; with no branches the edge has no
        // script.
        this.script = branches == null ? null : branches.getFollowedBranch();

        // Activities contribute no text of their own; for any other user object the base class's
        // text becomes the part after the slash.
        if (!(userObject instanceof Activity))
            label = super.toString();

        // Non-empty text gets a leading slash, and null or empty text becomes "", so the event
        // label can be put in front. Example: event label "click" and object text "save" give
        // "click/save"; for an Activity the result is just "click".
        label = label != null && label.length() > 0 ? "/" + label : "";
        if (event != null && event.getUmlLabel() != null)
            label = event.getUmlLabel() + label;

        // Error colouring and selectability apply only to model objects; other user objects keep
        // the default look and are not marked selectable.
        if (userObject instanceof UmlObject) {
                if (((UmlObject) userObject).hasErrors()) {
                UmlGraphConstants.setForeground(attributes, UmlGraphConstants.ERROR_COLOR);
                UmlGraphConstants.setLineColor(attributes, UmlGraphConstants.ERROR_COLOR);
            }
            UmlGraphConstants.setSelectable(attributes, true);
        }
        UmlGraphConstants.setLineEnd(attributes, 4);
    }

    @Override
    public String toString() {
        return label;
    }

    @Override
    public Cursor getCursor() {
        return Cursor.getPredefinedCursor(Cursor.HAND_CURSOR);
    }

    @Override
    public TransitionContextMenu getContextMenu() {
        // The menu is built once, with the first edge that asks; later calls only rebind it, so
        // createMenu runs a single time.
        if (TransitionEdge.contextMenu == null)
            TransitionEdge.contextMenu = new TransitionContextMenu(this);
        TransitionEdge.contextMenu.setCell(this);
        return TransitionEdge.contextMenu;
    }

    @Override
    public AbstractCellAction<? extends CellWithContextMenu> getDefaultAction() {
        // Goes through getContextMenu so the default item is recomputed for this edge before it is
        // read.
        return getContextMenu().getDefaultAction();
    }

    @Override
    public boolean isContextMenuAlwaysTriggered() {
        return false;
    }

    private static class TransitionContextMenu extends ContextMenu<TransitionEdge> {
        public TransitionContextMenu(TransitionEdge cell) {
            super(cell);
            createMenu();
        }

        @Override
        public void setCell(TransitionEdge cell) {
            super.setCell(cell);

            // Default action precedence: an attached flow wins, then a script from the event or
            // the followed branch, otherwise showing the object in the tree.
            if (cell.flow != null)
                setDefaultItem(getTranslation("uml.diagram.action.show.activity"));
            else if ((cell.event != null && cell.event.getScriptId() != null) || cell.script != null)
                setDefaultItem(getTranslation("uml.diagram.action.show.action.script"));
            else
                setDefaultItem(getTranslation("uml.diagram.action.show.in.tree"));

            // The activity and script actions are hidden when this edge lacks what they need;
            // show-in-tree is never hidden here.
            setItemVisible(getTranslation("uml.diagram.action.show.activity"), (cell.flow != null));
            setItemVisible(getTranslation("uml.diagram.action.show.action.script"),
                    (cell.event != null && cell.event.getScriptId() != null || cell.script != null));
        }

        private void createMenu() {
            addDefaultItem(new AbstractCellAction<TransitionEdge>(getTranslation("uml.diagram.action.show.in.tree")) {
                @Override
                public void actionPerformed(ActionEvent e) {
                    // Only model objects can be selected in the tree; for any other user object
                    // this action does nothing.
                    Object o = getCell().getUserObject();
                    if (o instanceof UmlObject)
                        EventController.fire(new SelectInTreeEvent(getCell(), (UmlObject) o));
                }
            }, ACCELERATOR_SHOW_IN_TREE);

            addItem(new AbstractCellAction<TransitionEdge>(getTranslation("uml.diagram.action.show.activity")) {
                @Override
                public void actionPerformed(ActionEvent e) {
                    GenericFlow flow = getCell().flow;
                    // The activity is addressed by its original name inside a file: link that is
                    // handed to OpenLinkEvent listeners.
                    if (flow != null)
                        EventController.fire(new OpenLinkEvent(getCell(), "file:///openActivity?activity=" + flow.getOriginalName()));
                }
            });

            addItem(new AbstractCellAction<TransitionEdge>(getTranslation("uml.diagram.action.show.action.script")) {
                @Override
                public void actionPerformed(ActionEvent e) {
                    // The followed branch's script id takes priority over the event's script id;
                    // with neither, scriptId stays null and no event is fired.
                    String scriptId = getCell().script == null ? (getCell().event == null ? null : getCell().event.getScriptId()) : getCell().script.getIoId();
                    if (scriptId != null)
                        EventController.fire(new OpenLinkEvent(getCell(), "file:///showScript?script=" + scriptId));
                }
            });
        }
    }
}
