package ch.e2e.builder.trace.gui.uml;

import ch.e2e.builder.base.module.E2EBuilderModule;

import java.awt.Cursor;

import org.jgraph.graph.GraphCell;

/**
 * A CellWithContextMenu is mostly a UmlCell wrapping a {@link ch.e2e.builder.trace.testcase.uml.UmlObject} with a
 * {@link ContextMenu}.
 */
public interface CellWithContextMenu extends GraphCell {

    Object getUserObject();

    E2EBuilderModule getModule();

    Cursor getCursor();

    ContextMenu<? extends CellWithContextMenu> getContextMenu();

    /**
     * The returned action should be a {@link AbstractCellAction}, linking a {@code CellWithContextMenu} instance
     * with the menu item, which in turn allows retrieving data, while running the action.
     *
     * @return the default action or null, if none is available.
     */
    AbstractCellAction<? extends CellWithContextMenu> getDefaultAction();

    boolean isContextMenuAlwaysTriggered();
}
