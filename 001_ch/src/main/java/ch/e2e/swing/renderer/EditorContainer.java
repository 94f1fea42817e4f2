package ch.e2e.swing.renderer;

import java.awt.Component;

import javax.swing.JTree;

/**
 * A component that shows a node the way the renderer does and takes the editor of the node in
 * place of its value, so a node looks the same while it is edited.
 */
public interface EditorContainer
  {
    /**
     * Adds the editor component to the container.
     */
    public void addEditor(Component editor);

    public void removeEditor(Component editor);

    /**
     * Returns the container set up for the node.
     */
    public Component getContainerComponent(JTree tree, Object value, boolean selected, boolean expanded, boolean leaf, int row);
  }
