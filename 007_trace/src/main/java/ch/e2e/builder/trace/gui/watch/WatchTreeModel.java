/*
 * Tree model rooted at a Testcase whose children are its watches. Below them, TestcaseParameter
 * and Request nodes supply their own children and leaf state, and any other node falls back to
 * AbstractWatchTreeModel. The model owns one WatchPopup that it points at the first selected path
 * on request.
 */
package ch.e2e.builder.trace.gui.watch;

import ch.e2e.builder.base.module.E2EBuilderModule;
import ch.e2e.builder.trace.testcase.Testcase;
import ch.e2e.builder.trace.testcase.TestcaseParameter;
import ch.e2e.builder.trace.testcase.request.Request;

import javax.swing.JPopupMenu;
import javax.swing.tree.TreePath;

public class WatchTreeModel extends AbstractWatchTreeModel {
	private Testcase root;
	private WatchPopup watchPopup;
	
	public WatchTreeModel(final E2EBuilderModule module){
		super(module);
		// The popup receives this model so that delete and clear can report removals and refresh.
		this.watchPopup = new WatchPopup(this,module);
	}
	
	@Override 
	public Object getRoot(){
		return root;
	}
	
	public void setRoot(final Testcase root){
		this.root = root;
	}
	
	@Override
	public Object getChild(Object parent,int index){

		Object o;
		// The root is checked first using equals, so any node equal to the testcase is answered
		// from its watch list.
		if(parent.equals(root))
			o = root.getWatch(index);
		else if(parent instanceof TestcaseParameter)
			o = ((TestcaseParameter)parent).getChild(index);
		else if(parent instanceof Request)
			o = ((Request)parent).getChild(index);
		else
			o = super.getChild(parent,index);
		
		return o; 
	}

	@Override
	public int getChildCount(Object parent){
		int count;
		// A null or non-root parent is dispatched by type, while the root's count is its number of
		// watches.
		if(parent == null || !parent.equals(root)){
			if(parent instanceof TestcaseParameter)
				count = ((TestcaseParameter)parent).getChildCount();
			else if(parent instanceof Request)
				count = ((Request)parent).getChildCount();
			else
				count = super.getChildCount(parent);
		}else
			count = root.getWatchesCount();
		return count;
	}

	@Override
	public boolean isLeaf(Object node){
		boolean leaf;
		// The root counts as a leaf only when it has zero watches.
		if(!node.equals(root)){
			if(node instanceof TestcaseParameter)
				leaf = !((TestcaseParameter)node).hasItems();
			else if(node instanceof Request)
				leaf = ((Request)node).isLeaf();
			else
				leaf = super.isLeaf(node);
		}else
			leaf = root.getWatchesCount() == 0;
       	return leaf;
	}
	
	/**
	 * Null paths set the popup to its clear-only state. An empty array leaves the popup's state
	 * from the last call. Otherwise the first path is used.
	 */
	public JPopupMenu getPopupMenu(final TreePath[] paths){
		if(paths == null)
			watchPopup.setTreePath(null,root);
		else if(paths.length>0)
			watchPopup.setTreePath(paths[0],root);
		return watchPopup;
	}
	
	@Override
	public void fireRootChanged(){
		super.fireRootChanged();
	}
	
}
