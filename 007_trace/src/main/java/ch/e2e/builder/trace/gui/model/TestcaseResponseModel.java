/*
 * Shows a testcase's response watches as a two-level tree: a list root whose children are the
 * watches, with each watch's items below it. setRoot replaces the list with the testcase's
 * response watches. Before that call the root is an empty list, so the tree shows only an empty
 * root. A single selected node gets the shared response popup bound to it, except for two
 * parameter types that get none. String nodes are shown through the module's translation.
 */
package ch.e2e.builder.trace.gui.model;

import ch.e2e.builder.base.module.E2EBuilderModule;
import ch.e2e.builder.trace.gui.testcase.ResponsePopup;
import ch.e2e.builder.trace.gui.watch.WatchTreeModel;
import ch.e2e.builder.trace.testcase.Testcase;
import ch.e2e.builder.trace.testcase.TestcaseParameter;
import ch.e2e.builder.trace.testcase.TestcaseWatch;

import java.util.ArrayList;

import javax.swing.JPopupMenu;
import javax.swing.tree.TreePath;

/**
 * Responses can have some folders which does not have any parameter. A watch can have some items.
 */
public class TestcaseResponseModel extends WatchTreeModel {

   /**
    * Starts empty so getRoot never returns null before setRoot, which replaces the list instead of
    * filling it.
    */
   private ArrayList root = new ArrayList();
   private ResponsePopup responsePopup;

   /**
    * Constructor.
    * 
    * @param module
    *           E2EBuilderModule
    */
   public TestcaseResponseModel(E2EBuilderModule module) {
      super(module);
      responsePopup = new ResponsePopup(module);
   }

   /**
    * @see javax.swing.tree.TreeModel#getRoot()
    */
   @Override
   public Object getRoot() {
      return root;
   }

   /**
    * @see javax.swing.tree.TreeModel#getChild(java.lang.Object, int)
    */
   @Override
   public Object getChild(Object parent, int index) {
      Object result = null;
      // Root children come from the list and watch children from the watch's items. Any other
      // parent has no children and yields null.
      if (parent.equals(root)) {
         result = root.get(index);
      } else if (parent instanceof TestcaseWatch) {
         result = ((TestcaseWatch) parent).getItem(index);
      }
      return result;
   }

   /**
    * @see javax.swing.tree.TreeModel#getChildCount(java.lang.Object)
    */
   @Override
   public int getChildCount(Object parent) {
      int result = 0;
      if (parent.equals(root)) {
         result = root.size();
      } else if (parent instanceof TestcaseWatch) {
         result = ((TestcaseWatch) parent).getItemCount();
      }
      return result;
   }

   /**
    * @see javax.swing.tree.TreeModel#isLeaf(java.lang.Object)
    */
   @Override
   public boolean isLeaf(Object node) {
      boolean result = true;
      if (node.equals(root)) {
         // An empty root is a leaf. Any node that is neither the root nor a watch is always a
         // leaf.
         result = root.size() == 0;
      } else if (node instanceof TestcaseWatch) {
         result = !((TestcaseWatch) node).hasItems();
      }
      return result;
   }

   @Override
   public void setRoot(Testcase root) {
      this.root = root.getResponseWatches();
   }

   @Override
   public JPopupMenu getPopupMenu(TreePath[] paths) {
      JPopupMenu result = null;
      if ((paths != null) && (paths.length == 1)) {
         TestcaseParameter parameter = (TestcaseParameter) paths[0].getLastPathComponent();
         // Parameters of type 10009 or 10004 get no menu. All others share one popup that is
         // rebound to the selected parameter.
         if ((parameter.getType() != 10009)
               && (parameter.getType() != 10004)) {
            responsePopup.setParameter(parameter);
            result = responsePopup;
         }
      }
      return result;
   }

   /**
    * Returns the translation of string values.
    */
   @Override
   public String toString(Object value) {
      String result = null;
      if (value instanceof String) {
         // Only String values are translated. When the module returns null, the superclass text is
         // used, as it is for every other value.
         result = getModule().getTranslation((String) value);
      }
      return (result == null) ? super.toString(value) : result;
   }
}
