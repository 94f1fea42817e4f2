/*
 * Tree node that knows its parent and whether it sits below another node.
 */
package ch.e2e.builder.regtest.model;

import ch.e2e.swing.TreeObject;

public interface TreePathElement<T> extends TreeObject<T>{
  public Object getTreeParent();
  public boolean isDescendant(TreePathElement element);
}
