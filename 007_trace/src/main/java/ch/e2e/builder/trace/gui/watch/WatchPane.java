/*
 * Shows one TestcaseParameter and its children as a scrollable tree. The inner model answers
 * structure questions from the parameter itself. For simple-type values it supplies a copy/show
 * popup. Executing a node opens a date, blob or text viewer, depending on the kind of parameter.
 * setWatch swaps the root and then refreshes the tree.
 */
package ch.e2e.builder.trace.gui.watch;

import ch.e2e.builder.base.gui.ComponentFactory;
import ch.e2e.builder.base.gui.ModulePopupMenu;
import ch.e2e.builder.base.module.E2EBuilderModule;
import ch.e2e.builder.trace.gui.BlobViewerDialog;
import ch.e2e.builder.trace.gui.DateViewerDialog;
import ch.e2e.builder.trace.gui.TextDialog;
import ch.e2e.builder.trace.gui.TextViewer;
import ch.e2e.builder.trace.testcase.TestcaseParameter;
import ch.e2e.swing.Tree;
import ch.e2e.swing.renderer.RendererPreferences;

import java.awt.Color;
import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.Toolkit;
import java.awt.datatransfer.StringSelection;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;
import javax.swing.tree.TreePath;

public class WatchPane extends JScrollPane{
	/**
	 * Reported as the preferred size whatever the content, so the scrollbars appear once the tree
	 * grows larger.
	 */
	private final static Dimension PREFERRED_SIZE = new Dimension(300,100);
	private final static Color BACKGROUND = Color.WHITE;
	
	private WatchTreeModel treeModel;
	private Tree tree;
	private TextDialog textViewer;
	private BlobViewerDialog  blobViewer;
	private final E2EBuilderModule module;
	

	public WatchPane(final E2EBuilderModule module,final Dialog owner,final TestcaseParameter watch){
		super(JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED,JScrollPane.HORIZONTAL_SCROLLBAR_AS_NEEDED);
		this.module = module;
		// createGui must run before setWatch, because setWatch dereferences treeModel and tree,
		// which are only created there.
		createGui(owner);
		setWatch(watch);
	}

	public WatchPane(final E2EBuilderModule module,final Dialog owner){
		// With a null watch the model has no root until setWatch is called.
		this(module,owner,null);
	}

	public void setWatch(final TestcaseParameter watch){
		// setRoot only stores the new root, so tree.refresh is what makes the tree redisplay it.
		treeModel.setRoot(watch);
		tree.refresh();
	}
	
	@Override
	public Dimension getPreferredSize() {
		return PREFERRED_SIZE;
	}
	
	private void createGui(Dialog owner){
		setBorder(BorderFactory.createEmptyBorder());
		setBackground(BACKGROUND);
		setOpaque(true);
		treeModel = new WatchTreeModel(module);
		tree = new Tree(treeModel,new WatchRenderer(new RendererPreferences(treeModel)));
		tree.setShowsRootHandles(true);
		tree.setBackground(BACKGROUND);
		tree.setOpaque(true);
		setViewportView(tree);
		// The text viewer belongs to the given dialog and is shared by the execute action and the
		// popup's show item.
		textViewer = new TextDialog(owner,new TextViewer(module),module.getTranslation("text.viewer.title"),0);
		blobViewer = BlobViewerDialog.getDialog(module);
	}
	
	/**
	 * TestcaseParameter nodes supply their own children, count and leaf state, and any other node
	 * falls back to AbstractWatchTreeModel.
	 */
	private class WatchTreeModel extends AbstractWatchTreeModel{
		private TestcaseParameter root;
		/**
		 * One popup and one action instance are reused for every request, and each call overwrites
		 * their parameter state.
		 */
		private WatchPopup popup;
		private ShowValueAction showValueAction;
		
		public WatchTreeModel(final E2EBuilderModule module){
			super(module);
			popup = new WatchPopup(module);
			showValueAction = new ShowValueAction();
		}
		
		@Override 
		public Object getRoot(){
			return root;
		}
		
		public void setRoot(final TestcaseParameter root){
			this.root = root;
		}
		
		/**
		 * Only the first selected path counts. It returns the shared popup loaded with that
		 * parameter's value when it is a simple type, and otherwise null, which is also the result
		 * for null or empty paths.
		 */
		public JPopupMenu getPopupMenu(final TreePath[] paths) {
			WatchPopup popup = null;
			if(paths != null && paths.length>0){
				final TestcaseParameter parameter = (TestcaseParameter)paths[0].getLastPathComponent();
				if(parameter.isSimpleType()){
					popup = this.popup;
					popup.setTestcaseParameter(parameter);
				}
			}
			return popup;
		}

		@Override
		public ActionListener getExecuteAction(final TreePath[] paths){
			// The first path's parameter is stored in the shared action before the check. Simple
			// types get the value viewer and all others get the superclass's action.
			showValueAction.parameter = (TestcaseParameter)paths[0].getLastPathComponent();
			return showValueAction.parameter.isSimpleType()
				? showValueAction
				: super.getExecuteAction(paths);
		}
		
		
				
		@Override
		public Object getChild(Object parent,int index){
			return parent instanceof TestcaseParameter ? ((TestcaseParameter)parent).getChild(index):super.getChild(parent,index);
		}

		@Override
		public int getChildCount(Object parent){
			return parent instanceof TestcaseParameter ? ((TestcaseParameter)parent).getChildCount():super.getChildCount(parent);
		}

		@Override
		public boolean isLeaf(Object node){
			// A parameter counts as a leaf exactly when it has no items.
			return node instanceof TestcaseParameter?!((TestcaseParameter)node).hasItems():super.isLeaf(node);
		}		
		
		protected class ShowValueAction implements ActionListener{
			/**
			 * Written by getExecuteAction just before the action is returned, so it always refers
			 * to the latest executed node.
			 */
			private TestcaseParameter parameter;
			@Override
			public void actionPerformed(ActionEvent e) {
				// Date/time is checked first, then blob, whose value is cast to byte[]. Everything
				// else goes to the text viewer along with the truncated flag.
				if(parameter.isDateTime())
					DateViewerDialog.getDialog(getModule()).show(parameter.getValueAsString());
				else if(parameter.isBlob()){
					blobViewer.show((byte[])parameter.getValue());
				}else
					textViewer.showText(parameter.getValueAsString(),parameter.isTruncated());
				
			}
		}
	}
	
	/**
	 * Two items, copy and show, both working on the string captured by setTestcaseParameter. Later
	 * changes to the parameter are not seen until that method runs again.
	 */
	public class WatchPopup extends ModulePopupMenu{
		private String value; 
		
		public WatchPopup(final E2EBuilderModule module){
			super(module);
			createGui();
		}
		
		public void setTestcaseParameter(final TestcaseParameter parameter){
			this.value = parameter.getValueAsString();
		}
		
		private void createGui(){
			JMenuItem mi = ComponentFactory.createMenuItem("popup.testcase.watch.value.copy",module);			
			mi.addActionListener(e-> copyValue());
			add(mi);
			mi = ComponentFactory.createMenuItem("popup.testcase.watch.value.show",module);
			// Unlike the execute action, this call passes no truncated flag.
			mi.addActionListener(e-> textViewer.showText(value));
			add(mi);
		}
		
		private void copyValue(){
			final StringSelection contents = new StringSelection(value);
			// The StringSelection serves as both the clipboard contents and their owner.
			Toolkit.getDefaultToolkit().getSystemClipboard().setContents(contents, contents);			
		}
	}
	
}
