package ch.e2e.builder.trace.gui.uml;

import javax.swing.AbstractAction;

/**
 * An action of a {@link ContextMenu}, linked to the {@link CellWithContextMenu} the menu currently belongs to. The
 * name is the text of the menu item and the key the action is registered under in its menu.
 *
 * @param <T> the type of the cell this action works on.
 */
public abstract class AbstractCellAction<T extends CellWithContextMenu> extends AbstractAction {

    private T cell;

    public AbstractCellAction(String name) {
        super(name);
    }

    public String getName() {
        return (String) getValue(NAME);
    }

    public T getCell() {
        return cell;
    }

    public void setCell(T cell) {
        this.cell = cell;
    }
}
