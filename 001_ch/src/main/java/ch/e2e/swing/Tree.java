package ch.e2e.swing;

import ch.e2e.swing.model.AbstractTreeModel;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.swing.AbstractAction;
import javax.swing.JPopupMenu;
import javax.swing.JTree;
import javax.swing.KeyStroke;
import javax.swing.ToolTipManager;
import javax.swing.tree.TreeCellEditor;
import javax.swing.tree.TreeCellRenderer;
import javax.swing.tree.TreeModel;
import javax.swing.tree.TreePath;

/**
 * Baum zu einem {@link AbstractTreeModel}: ein Rechtsklick zeigt das Popup-Menu des Modells, ein
 * Doppelklick oder Enter fuehrt dessen Execute-Aktion aus. Pro Knotenklasse kann ein Editor
 * registriert werden.
 */
public class Tree extends JTree
  {
    private Map<Class<?>, TreeCellEditor> editors = new HashMap<Class<?>, TreeCellEditor>();

    public Tree(TreeModel model)
      {
        super(model);
        addMouseListener(new MouseAdapter()
          {
            public void mousePressed(MouseEvent e)
              {
                handleMouseEvent(e);
              }

            public void mouseReleased(MouseEvent e)
              {
                handleMouseEvent(e);
              }
          });
        getInputMap().put(KeyStroke.getKeyStroke(KeyEvent.VK_ENTER, 0), "ch.e2e.swing.Tree.execute");
        getActionMap().put("ch.e2e.swing.Tree.execute", new AbstractAction()
          {
            public void actionPerformed(ActionEvent e)
              {
                execute();
              }
          });
      }

    public Tree(TreeModel model, TreeCellRenderer renderer)
      {
        this(model);
        setCellRenderer(renderer);
      }

    /**
     * Laedt den Baum aus dem Modell neu; aufgeklappte Pfade und die Auswahl bleiben erhalten.
     */
    public void refresh()
      {
        List<TreePath> expanded = getExpandedRows();
        TreePath[] selection = getSelectionPaths();
        if (getModel() instanceof AbstractTreeModel)
          {
            ((AbstractTreeModel) getModel()).refresh();
          }
        else
          {
            treeDidChange();
          }
        expandRows(expanded);
        setSelectionPaths(selection);
      }

    /**
     * @return alle aufgeklappten Pfade, die Wurzel eingeschlossen
     */
    public List<TreePath> getExpandedRows()
      {
        List<TreePath> result = new ArrayList<TreePath>();
        Object root = getModel().getRoot();
        if (root != null)
          {
            Enumeration<TreePath> expanded = getExpandedDescendants(new TreePath(root));
            if (expanded != null)
              {
                result.addAll(Collections.list(expanded));
              }
          }
        return result;
      }

    /**
     * Klappt die Pfade auf, z.B. die zuvor mit {@link #getExpandedRows()} gemerkten.
     */
    public void expandRows(List<TreePath> paths)
      {
        for (TreePath path : paths)
          {
            expandPath(path);
          }
      }

    /**
     * Klappt alle Knoten zu, die nicht auf dem Weg zu path liegen.
     */
    public void collapseAll(TreePath path)
      {
        // Bottom up, so that collapsing a row does not move the rows still to be visited.
        for (int row = getRowCount() - 1; row >= 0; row--)
          {
            TreePath rowPath = getPathForRow(row);
            if (path == null || !rowPath.isDescendant(path))
              {
                collapseRow(row);
              }
          }
      }

    public void setToolTipsEnabled(boolean enabled)
      {
        if (enabled)
          {
            ToolTipManager.sharedInstance().registerComponent(this);
          }
        else
          {
            ToolTipManager.sharedInstance().unregisterComponent(this);
          }
      }

    /**
     * Registriert den Editor fuer Knoten der Klasse valueClass und ihrer Unterklassen.
     */
    public void setEditor(Class<?> valueClass, TreeCellEditor editor)
      {
        editors.put(valueClass, editor);
      }

    /**
     * @return der Editor der Klasse oder ihrer naechsten Oberklasse, fuer die einer registriert ist;
     *         sonst null
     */
    public TreeCellEditor getEditor(Class<?> valueClass)
      {
        for (Class<?> type = valueClass; type != null; type = type.getSuperclass())
          {
            TreeCellEditor editor = editors.get(type);
            if (editor != null)
              {
                return editor;
              }
          }
        return null;
      }

    /**
     * Ein Pfad ist nur editierbar, wenn auch das Modell den Knoten als editierbar meldet.
     */
    @Override
    public boolean isPathEditable(TreePath path)
      {
        return super.isPathEditable(path)
            && (!(getModel() instanceof AbstractTreeModel) || ((AbstractTreeModel) getModel()).isEditable(path.getLastPathComponent()));
      }

    private void handleMouseEvent(MouseEvent e)
      {
        TreePath path = getPathForLocation(e.getX(), e.getY());
        // Clicks beside the nodes are left to the users of the tree.
        if (path == null || !(getModel() instanceof AbstractTreeModel))
          {
            return;
          }
        if (e.isPopupTrigger())
          {
            // A right click on a node outside the selection selects that node alone.
            if (!isPathSelected(path))
              {
                setSelectionPath(path);
              }
            JPopupMenu menu = ((AbstractTreeModel) getModel()).getPopupMenu(getSelectionPaths());
            if (menu != null)
              {
                menu.show(this, e.getX(), e.getY());
              }
          }
        else if (e.getID() == MouseEvent.MOUSE_PRESSED && e.getClickCount() == 2 && e.getButton() == MouseEvent.BUTTON1)
          {
            execute();
          }
      }

    private void execute()
      {
        if (getModel() instanceof AbstractTreeModel)
          {
            ActionListener action = ((AbstractTreeModel) getModel()).getExecuteAction(getSelectionPaths());
            if (action != null)
              {
                action.actionPerformed(new ActionEvent(this, ActionEvent.ACTION_PERFORMED, null));
              }
          }
      }
  }
