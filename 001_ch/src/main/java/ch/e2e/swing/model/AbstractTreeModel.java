package ch.e2e.swing.model;

import ch.e2e.resource.ImageLoader;
import ch.e2e.resource.Properties;
import ch.e2e.swing.TreeObject;

import java.awt.event.ActionListener;
import java.util.HashMap;
import java.util.Map;

import javax.swing.Icon;
import javax.swing.JPopupMenu;
import javax.swing.event.EventListenerList;
import javax.swing.event.TreeModelEvent;
import javax.swing.event.TreeModelListener;
import javax.swing.tree.TreeModel;
import javax.swing.tree.TreePath;

/**
 * Base of the tree models shown by {@link ch.e2e.swing.Tree}. It answers the tree queries for
 * nodes that are {@link TreeObject}s, tells each node's type and reads the texts, icons and
 * colours of the types from a type bundle, the properties given to the constructor.
 * <p>
 * Type bundle: every type (the int of {@link #getType(Object)}) has a type key, the key paired with
 * it in {@link #getDefaultTypes()} or else the one {@link #getTypeString(int)} returns. A type
 * without a key shows no icon, no name and no colour of its own. For a type key
 * <code>k</code> the bundle may hold:
 * <table>
 * <tr><td><code>k.name</code></td><td>the name of the type, the default tooltip of its nodes</td></tr>
 * <tr><td><code>k.icon</code></td><td>class-path path of the icon, e.g. <code>ch/e2e/images/folder.gif</code></td></tr>
 * <tr><td><code>k.color</code></td><td>text colour of an unselected node, <code>#rrggbb</code></td></tr>
 * <tr><td><code>k.selected.color</code></td><td>text colour of a selected node</td></tr>
 * <tr><td><code>k.selected.background</code></td><td>background of a selected node</td></tr>
 * </table>
 * Each of these entries may have a variant with the suffix <code>.expanded</code>
 * (e.g. <code>k.icon.expanded</code>), used for an expanded node that is not a leaf. Entries that
 * belong to no type (e.g. <code>testcase.location.color</code>) are read by the renderers
 * themselves through {@link #getTypeProperties()}.
 *
 * @see ch.e2e.swing.renderer.RendererPreferences
 */
public abstract class AbstractTreeModel implements TreeModel
  {
    private EventListenerList listeners = new EventListenerList();

    private Properties typeProperties;

    /**
     * The keys of getDefaultTypes by type, read at the first use.
     */
    private Map<Integer, String> defaultTypes;

    /**
     * @param bundleName base name of the type bundle, e.g. "ch.e2e.builder.trace.properties.tree"
     */
    public AbstractTreeModel(String bundleName)
      {
        this(new Properties(bundleName));
      }

    public AbstractTreeModel(Properties typeProperties)
      {
        this.typeProperties = typeProperties;
      }

    public abstract Object getRoot();

    /**
     * Returns the type bundle.
     */
    public Properties getTypeProperties()
      {
        return typeProperties;
      }

    public int getChildCount(Object parent)
      {
        return ((TreeObject) parent).getChildCount();
      }

    public Object getChild(Object parent, int index)
      {
        return ((TreeObject) parent).getChild(index);
      }

    public int getIndexOfChild(Object parent, Object child)
      {
        return ((TreeObject) parent).getIndexOfChild(child);
      }

    public boolean isLeaf(Object node)
      {
        return ((TreeObject) node).isLeaf();
      }

    /**
     * Returns the type of the node; -1 for a node that is no {@link TreeObject}.
     */
    public int getType(Object node)
      {
        return node instanceof TreeObject ? ((TreeObject) node).getType() : -1;
      }

    /**
     * Returns the type key of a type that getDefaultTypes does not list, or null.
     */
    public abstract String getTypeString(int type);

    /**
     * Returns pairs of a type (an Integer) and its type key; none by default.
     */
    public Object[][] getDefaultTypes()
      {
        return new Object[0][];
      }

    /**
     * Returns the type key of the type, null if it has none.
     */
    public String getTypeKey(int type)
      {
        if (defaultTypes == null)
          {
            defaultTypes = new HashMap<Integer, String>();
            Object[][] types = getDefaultTypes();
            for (int i = 0; i < types.length; i++)
              {
                defaultTypes.put((Integer) types[i][0], (String) types[i][1]);
              }
          }
        String result = defaultTypes.get(type);
        if (result == null)
          {
            result = getTypeString(type);
          }
        return result;
      }

    /**
     * Returns the name of the bundle entry holding the attribute of the type, e.g.
     * "treenode.wsdl.icon.expanded"; null if the bundle holds none.
     *
     * @param attribute "name", "icon", "color", "selected.color" or "selected.background"
     */
    public String getTypeEntry(int type, String attribute, boolean leaf, boolean expanded)
      {
        String result = null;
        String key = getTypeKey(type);
        if (key != null)
          {
            String entry = key + '.' + attribute;
            if (expanded && !leaf && typeProperties.containsKey(entry + ".expanded"))
              {
                result = entry + ".expanded";
              }
            else if (typeProperties.containsKey(entry))
              {
                result = entry;
              }
          }
        return result;
      }

    /**
     * Returns the icon of the type from the bundle, null if it names none or the image is
     * missing. The icon is looked up through the class loader of the model's class, so a module
     * finds its own images.
     */
    public Icon getTypeIcon(int type, boolean leaf, boolean expanded, boolean selected)
      {
        Icon result = null;
        String entry = getTypeEntry(type, "icon", leaf, expanded);
        if (entry != null)
          {
            result = ImageLoader.loadIcon(typeProperties.getProperty(entry), true, getClass().getClassLoader());
          }
        return result;
      }

    /**
     * Returns the name of the node's type, null if the bundle names none.
     */
    public String getTooltip(Object value)
      {
        String result = null;
        String entry = getTypeEntry(getType(value), "name", true, false);
        if (entry != null)
          {
            result = typeProperties.getProperty(entry);
          }
        return result;
      }

    /**
     * Returns the text of the node.
     */
    public String toString(Object value)
      {
        return String.valueOf(value);
      }

    /**
     * The nodes cannot be edited unless a subclass says so; edits are ignored.
     */
    public void valueForPathChanged(TreePath path, Object newValue)
      {
      }

    public boolean isEditable(Object node)
      {
        return false;
      }

    /**
     * Returns the action a double click or Enter runs on the selected paths; none by default.
     */
    public ActionListener getExecuteAction(TreePath[] paths)
      {
        return null;
      }

    /**
     * Returns the context menu for the selected paths; none by default.
     */
    public JPopupMenu getPopupMenu(TreePath[] paths)
      {
        return null;
      }

    public void addTreeModelListener(TreeModelListener listener)
      {
        listeners.add(TreeModelListener.class, listener);
      }

    public void removeTreeModelListener(TreeModelListener listener)
      {
        listeners.remove(TreeModelListener.class, listener);
      }

    /**
     * Makes the trees reload all nodes.
     */
    public void refresh()
      {
        fireRootChanged();
      }

    /**
     * Tells the trees that the root, or everything below it, has changed.
     */
    protected void fireRootChanged()
      {
        Object root = getRoot();
        // a null path stands for a root that is gone
        fireTreeStructureChanged(root == null ? null : new TreePath(root));
      }

    protected void fireTreeStructureChanged(TreePath treePath)
      {
        fire(new TreeModelEvent(this, treePath), 0);
      }

    protected void fireTreeNodesChanged(TreePath treePath, int[] childIndices, Object[] children)
      {
        fire(new TreeModelEvent(this, treePath, childIndices, children), 1);
      }

    protected void fireTreeNodesInserted(TreePath treePath, int[] childIndices, Object[] children)
      {
        fire(new TreeModelEvent(this, treePath, childIndices, children), 2);
      }

    protected void fireTreeNodesRemoved(TreePath treePath, int[] childIndices, Object[] children)
      {
        fire(new TreeModelEvent(this, treePath, childIndices, children), 3);
      }

    /**
     * Tells the trees that the child at index of the node at parent has changed.
     */
    public void nodeChanged(TreePath parent, int index, Object child)
      {
        fireTreeNodesChanged(parent, new int[] {index}, new Object[] {child});
      }

    /**
     * Tells the trees that child has been inserted at index below the node at parent.
     */
    public void nodeInserted(TreePath parent, int index, Object child)
      {
        fireTreeNodesInserted(parent, new int[] {index}, new Object[] {child});
      }

    /**
     * Tells the trees that child has been removed from index below the node at parent.
     */
    public void nodeRemoved(TreePath parent, int index, Object child)
      {
        fireTreeNodesRemoved(parent, new int[] {index}, new Object[] {child});
      }

    /**
     * Tells the trees that everything below the node at path has changed.
     */
    public void nodeStructureChanged(TreePath path)
      {
        fireTreeStructureChanged(path);
      }

    /**
     * @param kind 0 structure changed, 1 nodes changed, 2 nodes inserted, 3 nodes removed
     */
    private void fire(TreeModelEvent event, int kind)
      {
        TreeModelListener[] list = listeners.getListeners(TreeModelListener.class);
        for (int i = 0; i < list.length; i++)
          {
            switch (kind)
              {
                case 0:
                  list[i].treeStructureChanged(event);
                  break;
                case 1:
                  list[i].treeNodesChanged(event);
                  break;
                case 2:
                  list[i].treeNodesInserted(event);
                  break;
                default:
                  list[i].treeNodesRemoved(event);
                  break;
              }
          }
      }
  }
