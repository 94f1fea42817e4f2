package ch.e2e.swing.renderer;

import ch.e2e.swing.Tree;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.event.MouseEvent;
import java.util.EventObject;

import javax.swing.AbstractCellEditor;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTree;
import javax.swing.event.CellEditorListener;
import javax.swing.event.ChangeEvent;
import javax.swing.tree.TreeCellEditor;
import javax.swing.tree.TreePath;

/**
 * The cell editor of a {@link Tree} with one editor per node class. It hands the editing of a node
 * to the editor registered for the node's class with {@link Tree#setEditor} and shows that
 * editor's component inside the {@link EditorContainer}, so the node keeps its icon and labels;
 * without a container the component is shown beside the editing icon of the preferences.
 * Editing starts by a double click or by a key on the lead selected node.
 */
public class CellEditor extends AbstractCellEditor implements TreeCellEditor, CellEditorListener
  {
    private Tree tree;
    private RendererPreferences preferences;
    private TreeCellEditor defaultEditor;
    private EditorContainer editorContainer;

    /**
     * The editor of the node being edited, and its component.
     */
    private TreeCellEditor editor;
    private Component editorComponent;

    private JPanel iconPanel;
    private JLabel iconLabel;

    /**
     * @param defaultEditor edits the nodes of classes without an editor of their own; null if
     *        those are not editable
     */
    public CellEditor(Tree tree, RendererPreferences preferences, TreeCellEditor defaultEditor)
      {
        this.tree = tree;
        this.preferences = preferences;
        this.defaultEditor = defaultEditor;
      }

    public void setEditorContainer(EditorContainer editorContainer)
      {
        this.editorContainer = editorContainer;
      }

    public boolean isCellEditable(EventObject event)
      {
        TreePath path;
        if (event instanceof MouseEvent)
          {
            MouseEvent mouseEvent = (MouseEvent) event;
            path = mouseEvent.getClickCount() < 2 ? null : tree.getPathForLocation(mouseEvent.getX(), mouseEvent.getY());
          }
        else
          {
            path = tree.getLeadSelectionPath();
          }
        boolean result = false;
        if (path != null)
          {
            TreeCellEditor nodeEditor = getEditor(path.getLastPathComponent());
            result = nodeEditor != null && nodeEditor.isCellEditable(event);
          }
        return result;
      }

    public Component getTreeCellEditorComponent(JTree tree, Object value, boolean selected, boolean expanded, boolean leaf, int row)
      {
        if (editor != null)
          {
            editor.removeCellEditorListener(this);
          }
        editor = getEditor(value);
        editor.addCellEditorListener(this);

        Component component = editor.getTreeCellEditorComponent(tree, value, selected, expanded, leaf, row);
        Component result;
        if (editorContainer == null)
          {
            if (iconPanel == null)
              {
                iconLabel = new JLabel();
                iconPanel = new JPanel(new BorderLayout());
                iconPanel.setOpaque(false);
                iconPanel.add(iconLabel, BorderLayout.WEST);
              }
            if (editorComponent != null)
              {
                iconPanel.remove(editorComponent);
              }
            iconLabel.setIcon(preferences.getEditingIcon(value, leaf, expanded));
            iconPanel.add(component, BorderLayout.CENTER);
            result = iconPanel;
          }
        else
          {
            if (editorComponent != null)
              {
                editorContainer.removeEditor(editorComponent);
              }
            result = editorContainer.getContainerComponent(tree, value, selected, expanded, leaf, row);
            editorContainer.addEditor(component);
          }
        editorComponent = component;
        return result;
      }

    public Object getCellEditorValue()
      {
        return editor.getCellEditorValue();
      }

    public boolean shouldSelectCell(EventObject event)
      {
        return editor == null || editor.shouldSelectCell(event);
      }

    /**
     * The node's editor stops, and its notice reaches the tree through {@link #editingStopped}.
     */
    public boolean stopCellEditing()
      {
        return editor == null || editor.stopCellEditing();
      }

    public void cancelCellEditing()
      {
        if (editor != null)
          {
            editor.cancelCellEditing();
          }
      }

    public void editingStopped(ChangeEvent event)
      {
        fireEditingStopped();
      }

    public void editingCanceled(ChangeEvent event)
      {
        fireEditingCanceled();
      }

    /**
     * Returns the editor registered for the class of the node or its nearest superclass, else
     * the default editor.
     */
    private TreeCellEditor getEditor(Object value)
      {
        TreeCellEditor result = tree.getEditor(value.getClass());
        return result == null ? defaultEditor : result;
      }
  }
