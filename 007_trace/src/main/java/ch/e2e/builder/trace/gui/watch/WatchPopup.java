/*
 * Builds the context menu for the watch tree of a Testcase, with delete, copy, show, a separator
 * and clear. setTreePath must be called before showing it. That call binds the path and testcase,
 * hands the selected parameter to the copy transfer handler and the view action, and sets which
 * items are visible. Delete and clear change the testcase and then notify the shared
 * WatchTreeModel.
 */
package ch.e2e.builder.trace.gui.watch;

import ch.e2e.builder.base.gui.ComponentFactory;
import ch.e2e.builder.base.gui.ModulePopupMenu;
import ch.e2e.builder.base.module.E2EBuilderModule;
import ch.e2e.builder.trace.gui.testcase.ViewTestcaseParameterAction;
import ch.e2e.builder.trace.testcase.Testcase;
import ch.e2e.builder.trace.testcase.TestcaseParameter;
import ch.e2e.builder.trace.testcase.TestcaseWatch;
import ch.e2e.builder.trace.testcase.parameter.ParameterTransferHandler;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.TransferHandler;
import javax.swing.tree.TreePath;

public class WatchPopup extends ModulePopupMenu {
	private JMenuItem showItem,copyItem,deleteItem;
	private TreePath treePath;
	private Testcase testcase;
	private WatchTreeModel treeModel;
	private JPopupMenu.Separator separator;
	private ParameterTransferHandler transferHandler;
	private ViewTestcaseParameterAction showValueAction;

	public WatchPopup(final WatchTreeModel treeModel,final E2EBuilderModule module){
		super(module);	
		this.treeModel = treeModel;
		transferHandler = new ParameterTransferHandler();
		addItems();
	}

	
	/**
	 * A null path hides delete, copy and show, leaving only clear. Delete is shown only for a path
	 * of count 2, such as [testcase, watch], meaning a top-level watch. Copy and show are hidden
	 * for type codes 10009 and 10004.
	 */
	public void setTreePath(final TreePath treePath,final Testcase testcase) {
		this.testcase = testcase;
		this.treePath = treePath;
		boolean visible;
		if(treePath == null){
			visible = false;
			deleteItem.setVisible(false);
		}else{
			final TestcaseParameter watch = (TestcaseParameter)treePath.getLastPathComponent();

			showValueAction.setParameter(watch);
			transferHandler.setParameter(watch);

			deleteItem.setVisible(treePath.getPathCount() == 2);
			visible = watch.getType() != 10009 && watch.getType() != 10004;
		}		
		copyItem.setVisible(visible);
		showItem.setVisible(visible);
		
		// The separator is shown only when an item above it is visible, so clear never sits under
		// a lone separator.
		separator.setVisible(visible || deleteItem.isVisible());	
	}

	private void addItems(){
		deleteItem = ComponentFactory.createMenuItem("popup.testcase.watch.delete",getModule());
		add(deleteItem);
		deleteItem.addActionListener(new ActionListener(){
			public void actionPerformed(final ActionEvent e) {
				deleteWatch();
			}
		});
		
		copyItem = ComponentFactory.createMenuItem("popup.testcase.watch.value.copy",getModule());
		// setAction replaces the item's text with the action's name, so the translated label is
		// saved here and restored afterwards.
		final String text = copyItem.getText();
		copyItem.setTransferHandler(transferHandler);
		// The copy goes through the item's own transfer handler, which holds the parameter set in
		// setTreePath.
		copyItem.setAction(TransferHandler.getCopyAction());
		copyItem.setText(text);
		add(copyItem);

		showItem = ComponentFactory.createMenuItem("popup.testcase.watch.value.show",getModule());
		showValueAction = new ViewTestcaseParameterAction(getModule());
		showItem.setAction(showValueAction);
		add(showItem);
		
		separator = new JPopupMenu.Separator();
		add(separator);
		
		final JMenuItem item = ComponentFactory.createMenuItem("popup.testcase.watch.clear",getModule());
		item.addActionListener(new ActionListener(){
			public void actionPerformed(ActionEvent e) {
				clearView();
			}
		});
		add(item);
	}	

	private void clearView(){
		// Removing every watch is followed by a full model refresh rather than per-node removal
		// events.
		testcase.removeAllWatches();
		treeModel.refresh();
	}

	private void deleteWatch(){
		// The index is read before removal so nodeRemoved reports the position the watch held.
		// Delete is only visible on depth-2 paths, which end at a watch.
		final TestcaseWatch watch = (TestcaseWatch)treePath.getLastPathComponent();
		final int index = testcase.indexOfWatch(watch);
		testcase.removeWatch(watch);
		treeModel.nodeRemoved(treePath.getParentPath(),index,watch);
	}
}
