/*
 * Shows a checkbox tree built from the Model elements of an XML document, so that the user can
 * tick entities to inspect. setRoot builds the node tree eagerly from the DOM and pre-ticks nodes
 * whose ids are in the given collection. getInspectionIds walks the ticked paths and collects ids.
 * Nodes store ordinals of the Type enum. Only nodes ordered after Activity (Action,
 * IterationAction) contribute ids, and IterationAction nodes never have children.
 */
package ch.e2e.builder.trace.gui.testcase;

import ch.e2e.dom.DomUtilities;
import ch.e2e.swing.TreeObject;
import ch.e2e.swing.model.AbstractTreeModel;
import ch.e2e.swing.renderer.RendererPreferences;

import com.jidesoft.swing.CheckBoxTree;
import com.jidesoft.swing.CheckBoxTreeSelectionModel;

import java.awt.BorderLayout;
import java.awt.Component;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;

import javax.swing.Icon;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTree;
import javax.swing.tree.DefaultTreeCellRenderer;
import javax.swing.tree.TreePath;
import javax.xml.xpath.XPathConstants;
import javax.xml.xpath.XPathExpressionException;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public class InspectionTreePanel extends JPanel {
  
  private CheckBoxTree tree;

  public InspectionTreePanel() {
    super(new BorderLayout());
    // The no-argument model has a null root, so the tree is empty until setRoot supplies a
    // document.
    InspectionTreeModel inspectionTreeModel = new InspectionTreeModel();
    tree = new CheckBoxTree(inspectionTreeModel);
    tree.setRootVisible(false);
    tree.setShowsRootHandles(true);
    // The renderer looks up icons through preferences built from this model.
    tree.setCellRenderer(new InspectionTreeCellRenderer(inspectionTreeModel));
    add(new JScrollPane(tree));
  }
  
  public void setRoot(Document document, Collection<String> inspectedIds) {
    // Ticks are cleared before the model is replaced, so that checks from the previous document do
    // not carry over.
    tree.getCheckBoxTreeSelectionModel().clearSelection();
    if (document == null) {
      tree.setModel(null);     
    } else {
      tree.setModel(new InspectionTreeModel(document));
      // The selector reads the model just installed, so it must run after setModel.
      new InspectionsSelector(inspectedIds).visit(tree);
    }
  }
  
  public Collection<String> getInspectionIds() {
    // A new finder is created on each call, so the result reflects the current ticks.
    return new InspectionIdsFinder(tree).getIds();
  }
  
  @Override
  public void setEnabled(boolean enabled) {
    super.setEnabled(enabled);
    tree.setEnabled(enabled);
  }
  
  private static class InspectionTreeModel extends AbstractTreeModel {

    InspectionNode root;

    public InspectionTreeModel(Document rootDocument) {
      this();
      this.root = rootDocument == null ? null : new InspectionNode(rootDocument);
    }

    public InspectionTreeModel() {
      super("ch.e2e.builder.trace.properties.tree");
    }

    @Override
    public InspectionNode getRoot() {
      return root;
    }

    @Override
    public void valueForPathChanged(TreePath path, Object newValue) {
    }

    /**
     * Maps a Type ordinal to a resource key; for example, 4 is Class and gives "treenode.port".
     * Root and Unknown keep "treenode.unknown", and an ordinal outside the enum throws
     * ArrayIndexOutOfBoundsException.
     */
    public String getTypeString(int type) {
      String result = "treenode.unknown";
      switch (Type.values()[type]) {
        case Model:
          result = "treenode.testcase.folder";
          break;
        case Package:
          result = "treenode.package";
          break;
        case Class:
          result = "treenode.port";
          break;
        case Activity:
          result = "umlnode.activity.diagram";
          break;
        case Action:
          result = "umlnode.activity";
          break;
        case IterationAction:
          result = "umlnode.iterator.flow";
          break;
      }
      return result;
    }
  }

  private static class InspectionTreeCellRenderer extends DefaultTreeCellRenderer {

    private RendererPreferences preferences;

    private InspectionTreeCellRenderer(InspectionTreeModel model) {
      this.preferences = new RendererPreferences(model);
    }

    @Override
    public Component getTreeCellRendererComponent(JTree tree, Object value,
        boolean selected, boolean expanded, boolean leaf, int row,
        boolean hasFocus) {
      Component c = super.getTreeCellRendererComponent(tree, value, selected,
          expanded, leaf, row, hasFocus);
      // icons[0] is used while the tree is enabled and icons[1] as the disabled icon.
      Icon[] icons = preferences.getIcons(((InspectionNode) value).getType(),
          leaf, expanded, selected);
      if (tree.isEnabled()) {
        setIcon(icons[0]);
      } else {
        setDisabledIcon(icons[1]);
      }
      return c;
    }
  }
  
  private static class InspectionNode implements TreeObject {

    private final String id;
    private String name;
    private final int type;
    private final InspectionNode parent;
    private final List<InspectionNode> children;

    /**
     * "//Model" matches Model elements at any depth of the document. Only those with at least one
     * child node of any kind, text included, become children of the root. XPath failures surface
     * as IllegalArgumentException.
     */
    public InspectionNode(Document rootDocument) {
      id = "root";
      name = "root";
      type = Type.Root.ordinal();
      parent = null;
      try {
        NodeList nodes = (NodeList) DomUtilities.evaluate(rootDocument, "//Model", XPathConstants.NODESET);
        int childCount = nodes.getLength();
        children = childCount == 0 ? Collections.<InspectionNode> emptyList() : new ArrayList<InspectionNode>();
        for (int i = 0; i < childCount; i++) {
          Element item = (Element) nodes.item(i);
          if (item.getChildNodes().getLength() > 0) {
            children.add(new InspectionNode(this, item));
          }
        }
      } catch (XPathExpressionException e) {
        throw new IllegalArgumentException(e);
      }
    }

    private InspectionNode(InspectionNode parent, Element entityElement) {
      this.parent = parent;
      // Id is null when the element has no id attribute.
      id = entityElement.hasAttribute("id") ? entityElement.getAttribute("id") : null;
      type = getType(entityElement.getNodeName());
      // An IterationAction is named after the name attribute of its Action child, and its subtree
      // is not built.
      if ("IterationAction".equals(entityElement.getNodeName())) {
        try {
          name = "iterate over '" + DomUtilities.evaluate(entityElement, "Action/@name", XPathConstants.STRING) + "'";
        } catch (XPathExpressionException e) {
          throw new IllegalArgumentException(e);
        }
        children = Collections.<InspectionNode> emptyList();
      } else {
        name = entityElement.getAttribute("name");
        // DOM getAttribute returns an empty string when the attribute is missing. In that case the
        // part of the id before "..." becomes the name, so id "Order...17" gives "Order"; an id
        // without "..." leaves the name empty.
        if (name.isEmpty() && id != null) {
          int indexOf = id.indexOf("...");
          if (indexOf != -1) {
            name = id.substring(0, indexOf);
          }
        }
        try {
          // child::* selects element children only, and each one is built recursively, so the
          // whole subtree exists up front.
          NodeList nodes = (NodeList) DomUtilities.evaluate(entityElement, "child::*",
              XPathConstants.NODESET);
          int childCount = nodes.getLength();
          children = childCount == 0 ? Collections.<InspectionNode> emptyList() : new ArrayList<InspectionNode>();
          for (int i = 0; i < childCount; i++) {
            children.add(new InspectionNode(this, (Element) nodes.item(i)));
          }
        } catch (XPathExpressionException e) {
          throw new IllegalArgumentException(e);
        }
      }
    }

    public String getId() {
      return id;
    }

    public String getName() {
      return name;
    }

    public InspectionNode getParent() {
      return parent;
    }

    @Override
    public Object getChild(int index) {
      return children.get(index);
    }

    @Override
    public int getChildCount() {
      return children.size();
    }

    @Override
    public int getIndexOfChild(Object child) {
      // InspectionNode does not override equals, so this lookup matches by identity.
      return children.indexOf(child);
    }

    public boolean isLeaf() {
      return getChildCount() == 0;
    }

    public int getType() {
      return type;
    }
    
    @Override
    public String toString() {
      return getName();
    }

    /**
     * The element name must match an enum constant exactly: "Action" gives 6, while "action" or
     * any other name gives Unknown (1).
     */
    private static int getType(String type) {
      try {
        return Type.valueOf(type).ordinal();
      } catch (IllegalArgumentException e) {
        return Type.Unknown.ordinal();
      }
    }
  }

  private static class InspectionsSelector {

    private final Collection<String> inspectedIds;
    private CheckBoxTreeSelectionModel selectionModel;
    
    public InspectionsSelector(Collection<String> inspectionIds) {
      this.inspectedIds = inspectionIds;
    }

    public void visit(CheckBoxTree tree) {
      selectionModel = tree.getCheckBoxTreeSelectionModel();
      Object root = tree.getModel().getRoot();
      if (root instanceof InspectionNode) {
        visit((InspectionNode) root);
      }
    }
    
    private void visit(InspectionNode node) {
      int type = node.getType();
      // Only Action and IterationAction ordinals exceed Activity; such a node is ticked when its
      // id is in the collection.
      if (type > Type.Activity.ordinal()) {
        if (inspectedIds.contains(node.getId())) {
          selectionModel.addSelectionPath(getPathToRoot(node));
        }
      }
      if (type != Type.IterationAction.ordinal()) {
        visitChildren(node);
      }

    }
    
    private void visitChildren(InspectionNode parent) {
      int n = parent.getChildCount();
      for (int i = 0; i < n; i++) {
        visit((InspectionNode) parent.getChild(i));
      }
    }
    
    /**
     * Collects the node and its ancestors, then reverses them: an Action under a Model gives
     * [root, Model, Action].
     */
    private static TreePath getPathToRoot(InspectionNode node) {
      List<InspectionNode> path = new ArrayList<>();
      do {
        path.add(node);
        node = node.getParent();
      } while (node != null);
      Collections.reverse(path);
      return new TreePath(path.toArray());
    }
  }

  private static class InspectionIdsFinder {

    private Collection<String> ids = new ArrayList<>();
    
    /**
     * Each ticked path's subtree is walked, so ticking an ancestor yields the ids of every Action
     * and IterationAction below it. Ids go into a list, so overlapping paths can repeat an id, and
     * nodes without an id add null.
     */
    public InspectionIdsFinder(CheckBoxTree tree) {
      TreePath[] selectionPaths = tree.getCheckBoxTreeSelectionModel().getSelectionPaths();
      // getSelectionPaths can return null when nothing is ticked.
      if (selectionPaths != null) {
        for (TreePath selectionPath : selectionPaths) {
          visit((InspectionNode) selectionPath.getLastPathComponent());
        }
      }
    }
    
    private void visit(InspectionNode node) {
      int type = node.getType();
      if (type > Type.Activity.ordinal()) {
        ids.add(node.getId());
      }
      if (type != Type.IterationAction.ordinal()) {
        visitChildren(node);
      }
    }

    private void visitChildren(InspectionNode parent) {
      int n = parent.getChildCount();
      for (int i = 0; i < n; i++) {
        visit((InspectionNode) parent.getChild(i));
      }
    }
    
    public Collection<String> getIds() {
      return ids;
    }
  }
  
  /**
   * Order matters: ordinals are stored in nodes, compared against Activity, and used as indexes in
   * getTypeString. Reordering the constants changes which nodes count and which keys are shown.
   */
  private enum Type {
    Root, Unknown, Model, Package, Class, Activity, Action, IterationAction;
  }
}
