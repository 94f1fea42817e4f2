/*
 * Tree model for the WSDL view whose root is a TestcaseObject handed in through setRoot. Until
 * then the root is null and every node counts as a leaf. Testcases are shown as leaves, and other
 * nodes use the inherited leaf test. The view is read-only: edits to values are ignored and no
 * execute action is offered. getTypeString maps integer node types to resource keys, and
 * getTooltip supplies a testcase's description, with a fixed text when it is missing.
 */
package ch.e2e.builder.trace.gui.model;

import ch.e2e.builder.trace.gui.testcase.AbstractTestcaseTreeModel;
import ch.e2e.builder.trace.testcase.Testcase;
import ch.e2e.builder.trace.testcase.TestcaseObject;

import java.awt.event.ActionListener;

import javax.swing.tree.TreePath;

public class WSDLTreeModel extends AbstractTestcaseTreeModel {

   private TestcaseObject root;

   public void setRoot(TestcaseObject root) {
      this.root = root;
   }

   /**
    * @see javax.swing.tree.TreeModel#getRoot()
    */
   @Override
   public Object getRoot() {
      return root;
   }

   /**
    * @see javax.swing.tree.TreeModel#isLeaf(java.lang.Object)
    */
   @Override
   public boolean isLeaf(Object node) {
      // Checked in order: with no root every node is a leaf, a Testcase is always a leaf so its
      // children are not shown, and anything else asks the superclass.
      return (root == null) ? true : (node instanceof Testcase) ? true : super.isLeaf(node);
   }

   /**
    * @see ch.e2e.builder.trace.gui.testcase.AbstractTestcaseTreeModel#valueForPathChanged(javax.swing.tree.TreePath,
    *      java.lang.Object)
    */
   @Override
   public void valueForPathChanged(TreePath path, Object newValue) {
   }

   /**
    * @see ch.e2e.builder.trace.gui.testcase.AbstractTestcaseTreeModel#getExecuteAction(javax.swing.tree.TreePath[])
    */
   @Override
   public ActionListener getExecuteAction(TreePath[] paths) {
      // Null tells callers that no selection has anything to execute.
      return null;
   }

   @Override
   public String getTypeString(int type) {
      // Types without a case keep the unknown key. Codes 24 and 40 both map to the same async
      // testcase key.
      String result = "treenode.unknown";
      switch (type) {
      case 2:
         result = "treenode.wsdl";
         break;
      case 3:
         result = "treenode.service";
         break;
      case 4:
         result = "treenode.port";
         break;
      case 5:
         result = "treenode.operation";
         break;
      case 6:
         result = "treenode.testcase.ok";
         break;
      case 7:
         result = "treenode.testcase.unknown";
         break;
      case 8:
         result = "treenode.testcase.error";
         break;
      case 39:
         result = "treenode.trace";
         break;
      case 30:
         result = "treenode.class";
         break;
      case 42:
         result = "treenode.mocktestcase.ok";
         break;
      case 43:
         result = "treenode.mocktestcase.unknown";
         break;
      case 44:
         result = "treenode.mocktestcase.error";
         break;
      case 20:
         result = "treenode.async.folder";
         break;
      case 21:
         result = "treenode.persistentstate";
         break;
      case 22:
         result = "treenode.persistentstate.no.tracing";
         break;
      case 23:
         result = "treenode.persistentstate.tracing";
         break;
      case 24:
         result = "treenode.async.testcase";
         break;
      case 40:
         result = "treenode.async.testcase";
         break;
      case 27:
         result = "treenode.async.operation";
         break;
      case 28:
         result = "treenode.async.operation.no.tracing";
         break;
      case 29:
         result = "treenode.async.operation.tracing";
         break;
      }
      return result;
   }

   public String getTooltip(Object value) {
      String tooltip = null;
      if (value instanceof Testcase) {
         String description = ((Testcase) value).getDescription();
         // A null or empty description falls back to a fixed text. Values that are not testcases
         // get null, which means no tooltip.
         tooltip = ((description == null) || (description.length() == 0)) ? "no description" : description;
      }
      return tooltip;
   }

}
