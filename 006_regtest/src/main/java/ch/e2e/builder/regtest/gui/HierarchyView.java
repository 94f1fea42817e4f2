package ch.e2e.builder.regtest.gui;

import ch.e2e.builder.base.module.E2EBuilderModule;
import ch.e2e.builder.regtest.model.HierarchyViewTreeModel;
import ch.e2e.swing.Tree;
import ch.e2e.test.E2ETestcase;
import ch.e2e.test.TestSelectedEvent;
import ch.e2e.test.Testable;

import java.util.ArrayList;

import javax.swing.JScrollPane;
import javax.swing.border.EmptyBorder;
import javax.swing.event.TreeSelectionListener;
import javax.swing.tree.TreePath;

/**
 * View of the test suite hierarchy.
 */
public class HierarchyView extends JScrollPane  {
  
  /**model of the tree*/
  private HierarchyViewTreeModel model;
  
  /**the tree*/
  private Tree tree;

  /**
   * Creates a new HierarchyView.
   */
  public HierarchyView(E2EBuilderModule module, TreeSelectionListener treeListener) {
    super(JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED, 
          JScrollPane.HORIZONTAL_SCROLLBAR_AS_NEEDED);
    createGui(module, treeListener);
  }
  
  public void clear() {
  }

  /**
   * {@inheritDoc}
   */
  @Override
  public void setEnabled(boolean isEnabled) {
    super.setEnabled(isEnabled);
    tree.setEnabled(isEnabled);
  }
  
  /**
   * Shows the tests of the given event and selects its first selected path.
   */
  public void testSelected(TestSelectedEvent event) {
    clear();
    model.setTests(event.getTests());
    // Only the first selected path is used. Without paths the tree is only refilled.
    if (event.getSelectedPaths().size() > 0) {
      javax.swing.tree.TreePath p = event.getSelectedPaths().get(0);
      // A one-node path is the root, which is expanded itself. For deeper paths the parent is
      // expanded so the node becomes visible.
      if (p.getPathCount() == 1) {
        tree.expandPath(p);
      } else {
        tree.expandPath(p.getParentPath());
      }
      // The enabled state is read before selecting and put back afterwards, so selecting leaves it
      // as it was.
      boolean enabled = tree.isEnabled();
      tree.setSelectionPath(p);
      tree.setEnabled(enabled);
    }
  }
  
  /**
   * Creates the Gui and constructs all components.
   */
  private void createGui(E2EBuilderModule module, TreeSelectionListener treeListener) {
    setBorder(new EmptyBorder(3, 3, 3, 3));
    model = new HierarchyViewTreeModel(module);
    TestSuiteTreeCellRenderer renderer = new TestSuiteTreeCellRenderer(model);
    tree = new Tree(model, renderer);
    tree.setShowsRootHandles(true);
    tree.addTreeSelectionListener(treeListener);
    tree.setToolTipsEnabled(true);
    setViewportView(tree);
  }
  
  /**
   * Refreshes the tree and selects the given testcase.
   */
  public void refresh(E2ETestcase testcase) {
    ArrayList<Testable> pathObjects = new ArrayList<Testable>();
    Testable n = testcase;
    // Walks up from the testcase and stops at the model root or at a null parent; the root is then
    // put in front. For example, root > suite > testcase gives [root, suite, testcase].
    while (n != null && !n.equals(model.getRoot())) {
      pathObjects.add(0, n);
      n = n.getParent();
    }
    if (n != null) {
      pathObjects.add(0, n);
    }
    TreePath path = new TreePath(pathObjects.toArray());
    tree.clearSelection();
    tree.collapseAll(path);
    model.fireTreeStructureChanged(path);    
    tree.setSelectionPath(path);
  }
}
