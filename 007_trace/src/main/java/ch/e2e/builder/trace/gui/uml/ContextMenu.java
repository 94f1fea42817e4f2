package ch.e2e.builder.trace.gui.uml;

import ch.e2e.builder.trace.testcase.uml.UmlObject;

import java.awt.Color;
import java.awt.Font;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.KeyStroke;

/**
 * A generic base implementation of a {@link JPopupMenu} being able to host menu items and invoke them by showing
 * their popup menu or triggering their default action.
 *
 * @param <T> the type of the {@link CellWithContextMenu} this popup context menu belongs to.
 */
public class ContextMenu<T extends CellWithContextMenu> extends JPopupMenu {

    // keys to translations
    public static final String UML_DIAGRAM_ACTION_SHOW_IN_TREE = "uml.diagram.action.show.in.tree";
    public static final String UML_DIAGRAM_ACTION_SHOW_ACTION_SCRIPT = "uml.diagram.action.show.action.script";
    public static final String UML_DIAGRAM_ACTION_SHOW_SUBACTIVITY = "uml.diagram.action.show.subactivity";
    public static final String UML_DIAGRAM_ACTION_SHOW_ADAPTER_IO = "uml.diagram.action.show.adapterIO";
    public static final String UML_DIAGRAM_ACTION_SHOW_ERROR = "uml.diagram.action.show.error";
    public static final String UML_DIAGRAM_ACTION_SHOW_ACTIVITY = "uml.diagram.action.show.activity";
    public static final String UML_DIAGRAM_ACTION_MOCK_BACKEND_MANUALLY = "uml.diagram.action.mock.backend.manually";
    public static final String UML_DIAGRAM_ACTION_SHOW_NOT_FOLLOWED_BRANCHES =
            "uml.diagram.action.show.not.followed.branches";
    public static final String UML_DIAGRAM_ACTION_SHOW_ITERATIONS = "uml.diagram.action.show.iterations";
    public static final String UML_DIAGRAM_ACTION_SHOW_PROCESSOR = "uml.diagram.action.show.preprocessor";
    public static final String UML_DIAGRAM_ACTION_SHOW_PARAMETERS = "uml.diagram.action.show.parameters";
    public static final String UML_DIAGRAM_ACTION_SHOW_PIN_VALUE = "uml.diagram.action.show.pin.value";
    public static final String UML_DIAGRAM_ACTION_SHOW_ENTRY_BEHAVIOR = "uml.diagram.action.show.entry.behavior";
    public static final String UML_DIAGRAM_ACTION_SHOW_STATE_BEHAVIOR = "uml.diagram.action.show.state.behavior";
    public static final String UML_DIAGRAM_ACTION_SHOW_EXIT_BEHAVIOR = "uml.diagram.action.show.exit.behavior";
    public static final String UML_DIAGRAM_ACTION_SHOW_SUBSTATE = "uml.diagram.action.show.substate";
    public static final String UML_DIAGRAM_ACTION_SHOW_MESSAGE = "uml.diagram.action.show.message";
    public static final String UML_DIAGRAM_ACTION_SHOW_VALUE = "uml.diagram.action.show.value";

    public static final KeyStroke ACCELERATOR_SHOW_IN_TREE =
            KeyStroke.getKeyStroke(KeyEvent.VK_B, InputEvent.ALT_DOWN_MASK);

    private T cell;
    private Map<String, AbstractCellAction<T>> actionMap = new HashMap<>();
    private Map<KeyStroke, String> inputMap = new HashMap<>();
    private HashMap<String, JMenuItem> itemMap = new LinkedHashMap<>();
    private AbstractCellAction<T> defaultAction;

    public ContextMenu(T cell) {
        super();

        this.cell = cell;
    }

    public T getCell() {
        return cell;
    }

    public void setCell(T cell) {
        this.cell = cell;
        for (AbstractCellAction<T> action : actionMap.values()) {
            action.setCell(cell);
        }
    }

    /**
     * @param accelerator a {@link KeyStroke} to identify an action.
     * @return the action for the given accelerator, {@code null} if none matches.
     */
    public AbstractCellAction<T> getAction(KeyStroke accelerator) {
        AbstractCellAction<T> action = null;

        String actionName = inputMap.get(accelerator);
        if (actionName != null) {
            action = actionMap.get(actionName);
        }

        return action;
    }

    public AbstractCellAction<T> getDefaultAction() {
        return defaultAction;
    }

    public void addDefaultItem(AbstractCellAction<T> action, KeyStroke accelerator) {
        addItem(action, accelerator);
        setDefaultItem(action.getName());
    }

    public void addDefaultItem(AbstractCellAction<T> action) {
        addDefaultItem(action, null);
    }

    public void setDefaultItem(String name) {
        if (defaultAction != null) {
            JMenuItem item = itemMap.get(defaultAction.getName());
            Font font = item.getFont();
            if (font.isBold()) {
                item.setFont(font.deriveFont(Font.PLAIN));
            }
        }
        defaultAction = actionMap.get(name);
        if (defaultAction != null) {
            // the default item is shown in bold
            JMenuItem item = itemMap.get(defaultAction.getName());
            Font font = item.getFont();
            if (!font.isBold()) {
                item.setFont(font.deriveFont(Font.BOLD));
            }
        }
    }

    public JMenuItem getItem(String name) {
        return itemMap.get(name);
    }

	/*
     * Translations
	 */

    protected String getTranslation(String key) {
        return getCell().getModule().getTranslation(key, key);
    }

    /*
     * Context Menu Items
     */

    public void addItem(AbstractCellAction<T> action, KeyStroke accelerator) {
        addAction(action);
        JMenuItem item = new JMenuItem(action);

        String actionName = action.getName();
        itemMap.put(actionName, item);

        if (accelerator != null) {
            item.setAccelerator(accelerator);
            inputMap.put(accelerator, actionName);
        }

        add(item);
    }

    public void addItem(AbstractCellAction<T> action) {
        addItem(action, null);
    }

    @Override
    public JMenuItem add(JMenuItem menuItem) {
        itemMap.put(menuItem.getText(), menuItem);
        return super.add(menuItem);
    }

    /**
     * Remove the action registered under the given name.
     *
     * @param name the name of the action, that should be removed.
     */
    public void removeItem(String name) {
        JMenuItem item = itemMap.get(name);
        super.remove(item);
        itemMap.remove(name);
        actionMap.remove(name);
        if (defaultAction != null && name.equals(defaultAction.getName())) {
            defaultAction = null;
        }
    }

    public void removeItem(AbstractCellAction<T> action) {
        removeItem(action.getName());
    }

    /**
     * Add the given action to the context menu and replaces the action, registered under the given name of the action.
     * <p> The action need to implement the method {@code Action#getValue(Action.NAME)}, returning a constant unique
     * name.</p>
     *
     * @param action a {@link java.awt.event.ActionListener}.
     */
    protected void addAction(AbstractCellAction<T> action) {
        action.setCell(cell);
        actionMap.put(action.getName(), action);
    }

    /**
     * Add the given {@link AbstractCellAction}s as menu items. They are sorted in the order of their arguments.
     *
     * @param actions the actions, being added.
     */
    public void addItems(AbstractCellAction<T>... actions) {
        for (AbstractCellAction<T> action : actions) {
            addItem(action);
        }
    }

    /**
     * Add a menu with the given name and actions/menu items. If a {@link JMenu} menu has already been added, then this
     * method removed the menu items and add the new ones <b>at the end</b> of the list.
     *
     * @param name  the optional name of the menu
     * @param items the menu items, being added as an sorted list
     */
    public void addMenu(String name, Collection<AbstractCellAction<T>> items) {
        JMenuItem item = itemMap.get(name);
        JMenu menu;

        if (item instanceof JMenu) {
            menu = (JMenu) item;
            menu.removeAll();
        } else {
            menu = new JMenu(name);
            itemMap.put(name, menu);
            add(menu);
        }

        for (AbstractCellAction<T> action : items) {
            addAction(action);
            menu.add(action);
        }
    }

    /**
     * Add a menu with the given name and actions/menu items. If a {@link JMenu} menu has already been added, then this
     * method removed the menu items and add the new ones <b>at the end</b> of the list.
     *
     * @param name  the optional name of the menu
     * @param items the menu items, being added as an sorted list
     */
    public void addMenu(String name, AbstractCellAction<T>... items) {
        addMenu(name, Arrays.asList(items));
    }

    public void removeMenu(String name) {
        JMenuItem item = itemMap.remove(name);
        if (item != null) {
            super.remove(item);
        }
    }

    /**
     * Shows or hides the item identified by the
     * specified name.
     *
     * @param name The name of the item to hide.
     */
    public void setItemVisible(String name, boolean visible) {
        JMenuItem item = itemMap.get(name);
        if (item != null) {
            item.setVisible(visible);
        }
    }

    /**
     * Shows or hides the item identified by the
     * specified name and changes the foreground color to red if the {@link UmlObject} has errors.
     *
     * @param name    The name of the item to hide.
     * @param umlGraphCell The optional {@link UmlObject}
     * @param visible set to {@code true} to make the item visible and invisible otherwise.
     */
    public void setItemVisible(String name, UmlObject umlGraphCell, boolean visible) {
        JMenuItem item = itemMap.get(name);
        if (item != null) {
            item.setVisible(visible);
            item.setForeground(umlGraphCell != null && umlGraphCell.hasErrors() ? Color.RED : Color.BLACK);
        }
    }

    public void setItemEnabled(String name, boolean enable) {
        JMenuItem item = itemMap.get(name);
        if (item != null) {
            item.setEnabled(enable);
        }
    }

    public void setAccelerator(String name, KeyStroke keyStroke) {
        JMenuItem item = itemMap.get(name);
        if (item != null) {
            item.setAccelerator(keyStroke);
        }
    }
}
