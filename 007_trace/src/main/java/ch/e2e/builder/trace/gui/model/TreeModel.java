/*
 * A base tree model that lets testcase and UML objects describe their own structure. Child count,
 * child lookup, child index and leaf state are delegated to the node when it is a TestcaseObject
 * or UmlObject, and to the generic AbstractTreeModel behaviour otherwise. Type lookup delegates
 * only for UmlObject, so testcase objects take the superclass type. Each check tests
 * TestcaseObject before UmlObject, so an object that is both is handled as a testcase object.
 */
package ch.e2e.builder.trace.gui.model;

import ch.e2e.builder.trace.testcase.TestcaseObject;
import ch.e2e.builder.trace.testcase.uml.UmlObject;
import ch.e2e.swing.model.AbstractTreeModel;

public abstract class TreeModel extends AbstractTreeModel {

   public TreeModel(String properties) {
      // The properties string is passed unchanged to the superclass.
      super(properties);
   }

   /**
    * @see javax.swing.tree.TreeModel#getChildCount(java.lang.Object)
    */
   @Override
   public int getChildCount(Object parent) {
      int result;
      if (parent instanceof TestcaseObject) {
         result = ((TestcaseObject) parent).getChildCount();
      } else if (parent instanceof UmlObject) {
         result = ((UmlObject) parent).getChildCount();
      } else {
         result = super.getChildCount(parent);
      }
      return result;
   }

   /**
    * @see javax.swing.tree.TreeModel#getChild(java.lang.Object, int)
    */
   @Override
   public Object getChild(Object parent, int index) {
      Object result;
      if (parent instanceof TestcaseObject) {
         result = ((TestcaseObject) parent).getChild(index);
      } else if (parent instanceof UmlObject) {
         result = ((UmlObject) parent).getChild(index);
      } else {
         result = super.getChild(parent, index);
      }
      return result;
   }

   /**
    * @see javax.swing.tree.TreeModel#getIndexOfChild(java.lang.Object, java.lang.Object)
    */
   @Override
   public int getIndexOfChild(Object parent, Object child) {
      int result;
      if (parent instanceof TestcaseObject) {
         // Delegation is chosen by the parent's type, and the child is passed as is, so the index
         // search is left entirely to the parent object.
         result = ((TestcaseObject) parent).getIndexOfChild(child);
      } else if (parent instanceof UmlObject) {
         result = ((UmlObject) parent).getIndexOfChild(child);
      } else {
         result = super.getIndexOfChild(parent, child);
      }
      return result;
   }

   /**
    * @see ch.e2e.swing.model.AbstractTreeModel#getType(java.lang.Object)
    */
   @Override
   public int getType(Object value) {
      // Unlike the structural methods, this has no TestcaseObject branch, so testcase objects get
      // the superclass type.
      int result;
      if (value instanceof UmlObject) {
         result = ((UmlObject) value).getType();
      } else {
         result = super.getType(value);
      }
      return result;
   }

   /**
    * @see javax.swing.tree.TreeModel#isLeaf(java.lang.Object)
    */
   @Override
   public boolean isLeaf(Object node) {
      boolean result;
      if (node instanceof TestcaseObject) {
         result = ((TestcaseObject) node).isLeaf();
      } else if (node instanceof UmlObject) {
         result = ((UmlObject) node).isLeaf();
      } else {
         result = super.isLeaf(node);
      }
      return result;
   }
}
