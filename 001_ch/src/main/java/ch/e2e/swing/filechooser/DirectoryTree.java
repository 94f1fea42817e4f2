/*
 * Shows a Swing tree of Directory nodes under a root and keeps its single selection in step with
 * other components through DirectorySelectedEvents. A selection the user makes in the tree goes to
 * the attached directory listeners. Selections from outside (directorySelected, refresh) are shown
 * by showDirectory under the adjusting flag, so the tree selection listener stays silent, while
 * setSelectedDirectory shows and then reports. findPath turns a File into a TreePath by walking
 * the model from its root and comparing absolute files. The nested model reads each node's
 * subdirectories once and caches them until refresh clears the cache and tells the tree its
 * structure changed.
 */
package ch.e2e.swing.filechooser;

import ch.e2e.swing.event.DirectorySelectedEvent;
import ch.e2e.swing.event.DirectorySelectedEventMulticaster;
import ch.e2e.swing.event.DirectorySelectedListener;
import ch.e2e.swing.model.Directory;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.swing.JTree;
import javax.swing.event.TreeModelEvent;
import javax.swing.event.TreeModelListener;
import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;
import javax.swing.tree.TreeModel;
import javax.swing.tree.TreePath;
import javax.swing.tree.TreeSelectionModel;

/**
 * Verzeichnisbaum unter einer Wurzel. Die Wurzel ohne Verzeichnis steht fuer alle Laufwerke und wird
 * nicht angezeigt. Ein Doppelklick oder Enter loest ein {@link ActionEvent} aus.
 */
public class DirectoryTree extends JTree implements DirectorySelectedListener
  {
    /**
     * Listener chain built by the multicaster; null while no listener is attached, which every
     * fire site checks.
     */
    private DirectorySelectedListener directoryListener;
    /**
     * Set while a selection is shown that must not be reported.
     */
    private boolean adjusting;

    public DirectoryTree(Directory root)
      {
        super(new DirectoryTreeModel(root));
        // A root without a directory stands for all drives and stays hidden.
        setRootVisible(root.getDir() != null);
        // Root handles let the top-level nodes (the drives when the root is hidden) still be
        // expanded.
        setShowsRootHandles(true);
        // With single selection the one selection path is the whole choice that
        // getSelectedDirectory reads.
        getSelectionModel().setSelectionMode(TreeSelectionModel.SINGLE_TREE_SELECTION);
        addTreeSelectionListener(new TreeSelectionListener()
          {
            public void valueChanged(TreeSelectionEvent e)
              {
                // While showDirectory runs, adjusting is set, so a selection taken over from the
                // field is not sent back to it; a cleared selection reports nothing.
                if (!adjusting && directoryListener != null && getSelectedDirectory() != null)
                  {
                    directoryListener.directorySelected(new DirectorySelectedEvent(DirectoryTree.this,
                        getSelectedDirectory()));
                  }
              }
          });
        addMouseListener(new MouseAdapter()
          {
            public void mouseClicked(MouseEvent e)
              {
                // getPathForLocation is null for a click below or beside the rows, so only a
                // double click on a node fires.
                if (e.getClickCount() == 2 && getPathForLocation(e.getX(), e.getY()) != null)
                  {
                    fireActionPerformed();
                  }
              }
          });
        addKeyListener(new KeyAdapter()
          {
            public void keyPressed(KeyEvent e)
              {
                // Enter fires whether or not a row is selected; listeners read the choice through
                // getSelectedDirectory.
                if (e.getKeyCode() == KeyEvent.VK_ENTER)
                  {
                    fireActionPerformed();
                  }
              }
          });
      }

    public void addActionListener(ActionListener listener)
      {
        // Action listeners share JTree's listenerList with its other listeners, kept apart by
        // class; fireActionPerformed reads only the ActionListener entries.
        listenerList.add(ActionListener.class, listener);
      }

    public void removeActionListener(ActionListener listener)
      {
        listenerList.remove(ActionListener.class, listener);
      }

    public void addDirectorySelectedListener(DirectorySelectedListener listener)
      {
        directoryListener = DirectorySelectedEventMulticaster.addListener(directoryListener, listener);
      }

    public void removeDirectorySelectedListener(DirectorySelectedListener listener)
      {
        directoryListener = DirectorySelectedEventMulticaster.removeListener(directoryListener, listener);
      }

    /**
     * @return das gewaehlte Verzeichnis oder null
     */
    public Directory getSelectedDirectory()
      {
        TreePath path = getSelectionPath();
        // The cast holds because the model's nodes are all Directory objects.
        return path == null ? null : (Directory) path.getLastPathComponent();
      }

    /**
     * Waehlt das Verzeichnis aus und meldet es den Verzeichnis-Listenern. Besteht es nicht, wird sein
     * naechstes bestehendes Oberverzeichnis gewaehlt.
     */
    public void setSelectedDirectory(File directory)
      {
        // showDirectory may select the deepest ancestor present in the tree or clear the
        // selection, so the report uses what was actually selected: with /home/x/new absent from
        // the tree, /home/x is reported; with nothing selected, nothing is.
        showDirectory(directory);
        if (directoryListener != null && getSelectedDirectory() != null)
          {
            directoryListener.directorySelected(new DirectorySelectedEvent(this, getSelectedDirectory()));
          }
      }

    /**
     * @param root das Wurzelverzeichnis; null fuer alle Laufwerke
     */
    public void setRoot(File root)
      {
        Directory rootDirectory = Directory.getAsRoot(root);
        // A new model starts with an empty subdirectory cache; root visibility is recomputed as in
        // the constructor.
        setModel(new DirectoryTreeModel(rootDirectory));
        setRootVisible(rootDirectory.getDir() != null);
      }

    /**
     * Liest die Verzeichnisse neu ein; die Auswahl bleibt erhalten.
     */
    public void refresh()
      {
        // The selection is taken before the cache is cleared and shown again by file afterwards,
        // without a report; findPath compares files, so it finds the freshly read nodes.
        Directory selected = getSelectedDirectory();
        ((DirectoryTreeModel) getModel()).refresh();
        if (selected != null)
          {
            showDirectory(selected.getDir());
          }
      }

    /**
     * Uebernimmt die Auswahl einer anderen Komponente, ohne sie weiterzumelden.
     */
    public void directorySelected(DirectorySelectedEvent event)
      {
        // Events this tree sent itself are ignored, and so are those for the all-drives root,
        // which has no directory to show.
        if (event.getSource() != this && event.getDirectory() != null && event.getDirectory().getDir() != null)
          {
            showDirectory(event.getDirectory().getDir());
          }
      }

    @Override
    public String convertValueToText(Object value, boolean selected, boolean expanded, boolean leaf, int row,
                                     boolean hasFocus)
      {
        // Values that are not Directory objects, and the all-drives root, get empty text.
        File dir = value instanceof Directory ? ((Directory) value).getDir() : null;
        // Drives have no name of their own, so their path is shown.
        return dir == null ? "" : dir.getName().length() == 0 ? dir.getPath() : dir.getName();
      }

    private void showDirectory(File directory)
      {
        // A null path means the directory lies outside the root or only the hidden root matched,
        // so the selection is cleared.
        TreePath path = findPath(directory);
        adjusting = true;
        if (path == null)
          {
            clearSelection();
          }
        else
          {
            setSelectionPath(path);
            // Scrolling also expands the ancestors so the selected row can be seen.
            scrollPathToVisible(path);
          }
        adjusting = false;
      }

    /**
     * Descends from the root along the parents of the directory, comparing files, so that the nodes
     * of the model are found whatever the identity of the Directory objects. Returns the path to the
     * deepest directory found, or null when the directory lies outside the root.
     */
    private TreePath findPath(File directory)
      {
        if (directory == null)
          {
            return null;
          }
        List<File> chain = new ArrayList<File>();
        // Builds the chain from the file-system root down, e.g. /home/a/b gives [/, /home,
        // /home/a, /home/a/b].
        for (File file = directory.getAbsoluteFile(); file != null; file = file.getParentFile())
          {
            chain.add(0, file);
          }
        TreeModel model = getModel();
        Directory root = (Directory) model.getRoot();
        int start = 0;
        if (root.getDir() != null)
          {
            // With root /home and the chain above, indexOf gives 1 and start 2, so the descent
            // begins at /home/a; for a directory outside the root indexOf gives -1 and start 0.
            start = chain.indexOf(root.getDir().getAbsoluteFile()) + 1;
            if (start == 0)
              {
                return null;
              }
          }
        // With the hidden all-drives root, start stays 0 and the first chain entry is compared
        // against the drives.
        TreePath path = new TreePath(root);
        Object node = root;
        for (int i = start; i < chain.size(); i++)
          {
            Object next = null;
            // Each child count lists the node's subdirectories on first use and the cache serves
            // later calls.
            for (int c = 0; c < model.getChildCount(node) && next == null; c++)
              {
                Directory child = (Directory) model.getChild(node, c);
                if (chain.get(i).equals(child.getDir().getAbsoluteFile()))
                  {
                    next = child;
                  }
              }
            if (next == null)
              {
                // The walk stops at the first level not found, so the path ends at the deepest
                // match, e.g. /home/a for a missing /home/a/b.
                break;
              }
            path = path.pathByAddingChild(next);
            node = next;
          }
        // The hidden root of all drives cannot be selected.
        return path.getPathCount() == 1 && !isRootVisible() ? null : path;
      }

    private void fireActionPerformed()
      {
        // The action command is null; listeners take the directory from the tree.
        ActionEvent event = new ActionEvent(this, ActionEvent.ACTION_PERFORMED, null);
        for (ActionListener listener : listenerList.getListeners(ActionListener.class))
          {
            listener.actionPerformed(event);
          }
      }

    /**
     * Tree model over Directory nodes. The subdirectories of a node are read once and kept until
     * refresh.
     */
    private static class DirectoryTreeModel implements TreeModel
      {
        /**
         * Root node as given; getRoot always returns this same object.
         */
        private Directory root;
        /**
         * Cache of subdirectory lists keyed by the node object; cleared only by refresh.
         */
        private Map<Object, List<?>> children = new HashMap<Object, List<?>>();
        private List<TreeModelListener> listeners = new ArrayList<TreeModelListener>();

        DirectoryTreeModel(Directory root)
          {
            this.root = root;
          }

        public Object getRoot()
          {
            return root;
          }

        public Object getChild(Object parent, int index)
          {
            return getChildren(parent).get(index);
          }

        public int getChildCount(Object parent)
          {
            return getChildren(parent).size();
          }

        public boolean isLeaf(Object node)
          {
            // Asking whether a node is a leaf already reads its subdirectories.
            return getChildren(node).isEmpty();
          }

        public int getIndexOfChild(Object parent, Object child)
          {
            return getChildren(parent).indexOf(child);
          }

        /**
         * Nodes cannot be renamed; edits from the tree are ignored.
         */
        public void valueForPathChanged(TreePath path, Object newValue)
          {
          }

        public void addTreeModelListener(TreeModelListener listener)
          {
            listeners.add(listener);
          }

        public void removeTreeModelListener(TreeModelListener listener)
          {
            listeners.remove(listener);
          }

        void refresh()
          {
            // The cache is cleared first so that nodes asked for after the event are read anew.
            children.clear();
            TreeModelEvent event = new TreeModelEvent(this, new TreePath(root));
            // A copy lets a listener add or remove listeners while being notified.
            for (TreeModelListener listener : new ArrayList<TreeModelListener>(listeners))
              {
                listener.treeStructureChanged(event);
              }
          }

        private List<?> getChildren(Object parent)
          {
            List<?> result = children.get(parent);
            if (result == null)
              {
                // getSubdirs is called at most once per node until the next refresh.
                result = ((Directory) parent).getSubdirs();
                children.put(parent, result);
              }
            return result;
          }
      }
  }
