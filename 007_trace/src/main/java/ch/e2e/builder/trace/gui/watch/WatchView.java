package ch.e2e.builder.trace.gui.watch;

import ch.e2e.builder.trace.E2ETraceModule;
import ch.e2e.builder.trace.testcase.AddWatchResult;
import ch.e2e.builder.trace.testcase.FlowNotInspectedException;
import ch.e2e.builder.trace.testcase.Testcase;
import ch.e2e.builder.trace.testcase.TestcaseWatch;
import ch.e2e.builder.trace.testcase.parameter.ParameterTransferHandler;
import ch.e2e.resource.ImageLoader;
import ch.e2e.swing.DockableFrame;
import ch.e2e.swing.Tree;
import ch.e2e.swing.renderer.RendererPreferences;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.event.MouseEvent;
import java.net.URL;
import java.util.List;

import javax.swing.JScrollPane;
import javax.swing.SwingUtilities;
import javax.swing.event.MouseInputAdapter;
import javax.swing.tree.TreePath;

/**
 * Dockable view of the current testcase's watches. The root is hidden, so watches show as
 * top-level rows.
 */
public class WatchView extends DockableFrame {
	private WatchTreeModel treeModel;
	private Tree tree;
	private Testcase testcase;
	/**
	 * Set to -1 while no testcase is shown.
	 */
	private long runDate = -1;

	public WatchView(final E2ETraceModule module){
		super(
			module.getTranslation("testcase.watch.view.name"),
			ImageLoader.loadIcon("ch/e2e/builder/trace/images/watches.icon.gif", false,WatchView.class.getClassLoader()),false);
		createGui(module);
		tree.addMouseListener(new MouseInputAdapter(){
			public void mouseReleased(MouseEvent event) {
				doPopupAction(event);
			}
		});
	}
	
	/**
	 * Sets the testcase to display watches for.
	 * @param testcase
	 */
	public void setTestcase(final Testcase testcase){
		this.testcase = testcase;
		treeModel.setRoot(testcase);
		if(testcase == null)
			runDate = -1;
		else{
			runDate = testcase.getRunDate();
			treeModel.refresh();
		}

		// With no testcase the title reads "null".
		setTitle("Watches ("+String.valueOf(testcase)+")");
		SwingUtilities.updateComponentTreeUI(this);
	}

	/**
	 * Adds a single watch to the testcase. This method expands the tree path to the 
	 * watch inspected and selects it.  
	 * @param url - the url of the flow which should be added to the testcase. 
	 * @param diagramName - the name of the diagram.
	 * @throws FlowNotInspectedException - if the flow is not inspected.
	 */
	public void addWatch(final URL url,final String diagramName) throws FlowNotInspectedException{
		// A null result changes nothing. An existing watch is only selected, and a new one forces
		// a refresh.
		final AddWatchResult watch = testcase.addWatch(url,diagramName);
		if(watch != null){
			if(watch.isNew())
				update(watch.getWatch());
			else
				selectAndExpand(watch.getWatch());
		}
	}
	
	/**
	 * Updates the watches view. Use this method to force a full refresh of the 
	 * watch tree.
	 * @param watch
	 */
	private void update(final TestcaseWatch watch) {
		// Expanded rows are captured before the refresh so they can be reopened after it.
		final List<TreePath> expandedPaths = tree.getExpandedRows();	
		// Built as testcase then watch, matching the two top levels of the model.
		final TreePath watchPath = new TreePath(new Object[] {testcase,watch});
		treeModel.refresh();
		// Delayed so that expanding and selecting happen after the tree has processed the refresh.
		SwingUtilities.invokeLater(new Runnable(){public void run() {
			tree.expandRows(expandedPaths);
			tree.expandPath(watchPath);
			selectPath(watchPath);
		}});
	}

	/**
	 * Expands the watch in the tree and selects it.
	 * This method makes sure the watch is expanded
	 * and visible in the tree's view.
	 * @param watch
	 */
	public void selectAndExpand(final TestcaseWatch watch){
		final TreePath watchPath = new TreePath(new Object[] {testcase,watch});
		// Also delayed, so this call from addWatch runs after any pending tree update.
		SwingUtilities.invokeLater(new Runnable(){public void run() {
			tree.expandPath(watchPath);
			selectPath(watchPath);
		}});

	}
	private void selectPath(final TreePath watchPath){
		tree.setSelectionPath(watchPath);
		tree.scrollPathToVisible(watchPath);		
	}	

	private void createGui(final E2ETraceModule module){
		setLayout(new BorderLayout());
		treeModel = new WatchTreeModel(module);
		final WatchRenderer cellRenderer = new WatchRenderer(new RendererPreferences(treeModel));		
		tree = new Tree(treeModel,cellRenderer);
		tree.setShowsRootHandles(true);
		tree.setRootVisible(false);
		tree.setBackground(Color.WHITE);
		tree.setOpaque(true);
		// Lets parameters be copied out of the tree.
		tree.setTransferHandler(new ParameterTransferHandler());
		final JScrollPane scrollPane = new JScrollPane(tree,JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED,JScrollPane.HORIZONTAL_SCROLLBAR_AS_NEEDED);
		add(scrollPane,BorderLayout.CENTER);
	}

	private void doPopupAction(final MouseEvent e) {
		// The popup trigger fires on press or release depending on the platform, so the right
		// button is also checked on release.
		if (e.isPopupTrigger() || e.getButton() == MouseEvent.BUTTON3) {
			TreePath path = tree.getPathForLocation(e.getX(),e.getY());
			// Only a click on empty space opens the menu here. Clicks on nodes do not.
			if(path == null)
				treeModel.getPopupMenu(null).show(tree,e.getX(),e.getY());
		}
	}



}
