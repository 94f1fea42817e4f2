/*
 * Shows the diagrams of one testcase as tabs above a watch view in a split pane, and routes link
 * clicks from HTML views to diagrams, watches, messages and a script viewer. setTestcase clears
 * the tabs and picks the main panel: a reused state panel for type 40, none for type 39, and a
 * reused sequence panel otherwise. setRoot followed by setSelected then opens the diagram for the
 * stored root. Activity and state panels are cached by file name until their tab is removed. The
 * commitTabSelection flag keeps tab changes made by code from firing selection events, and the
 * active panel's layout is saved before that panel is replaced, the testcase changes or the
 * application closes.
 */
package ch.e2e.builder.trace.gui.testcase;

import ch.e2e.builder.base.event.ApplicationWantsCloseEvent;
import ch.e2e.builder.base.plugin.gui.SetFrameWaitStateEvent;
import ch.e2e.builder.trace.E2ETraceModule;
import ch.e2e.builder.trace.gui.CloseIconJTabbedPane;
import ch.e2e.builder.trace.gui.event.OpenLinkEvent;
import ch.e2e.builder.trace.gui.event.SelectUmlObjectEvent;
import ch.e2e.builder.trace.gui.event.TabbedPaneEvent;
import ch.e2e.builder.trace.gui.event.TabbedPaneListener;
import ch.e2e.builder.trace.gui.watch.ActionScriptWatch;
import ch.e2e.builder.trace.gui.watch.WatchView;
import ch.e2e.builder.trace.testcase.FlowNotInspectedException;
import ch.e2e.builder.trace.testcase.Testcase;
import ch.e2e.builder.trace.testcase.uml.IOUmlObject;
import ch.e2e.builder.trace.testcase.uml.IteratorFlow;
import ch.e2e.builder.trace.testcase.uml.Preprocessor;
import ch.e2e.builder.trace.testcase.uml.State;
import ch.e2e.builder.trace.testcase.uml.TransformerFlow;
import ch.e2e.builder.trace.testcase.uml.UmlObjectWithDiagram;
import ch.e2e.builder.trace.tools.Query;
import ch.e2e.event.EventController;
import ch.e2e.event.EventExecuter;
import ch.e2e.event.EventExecutionVetoException;
import ch.e2e.swing.SplitPane;
import ch.e2e.util.StringTools;

import java.awt.Component;
import java.io.File;
import java.lang.reflect.Method;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.EventObject;
import java.util.HashMap;
import java.util.Map;

import javax.swing.JScrollPane;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.tree.TreePath;

/**
 * Tabbed pane to show the UML diagrams
 *
 */
public class UmlTabbedView extends SplitPane implements TabbedView, EventExecuter {
	private static final int DIVIDER_SIZE = 3;
	/**
	 * The divider starts at 0.8 of the pane's size, and a resize weight of 0.5 shares extra space
	 * evenly between the tabs and the watch view.
	 */
	private static final double PROPORTIONAL_DIVIDER_LOCATION = 0.8;
	private static final double RESIZE_WEIGHT = 0.5;

	/**
	 * Holds activity and state panels opened from the UML tree, keyed by diagram file name, so
	 * reopening a flow reuses its panel; the main panels are not kept here.
	 */
	private Map<String, DiagramPanel> panels = new HashMap<String, DiagramPanel>();
	private Testcase testcase = null;
	private DiagramPanel statePanel = null;
	private DiagramPanel sequencePanel = null;
	private DiagramPanel mainPanel = null;
	/**
	 * The panel last activated; setTestcase, setActivePanel and the close handler save its layout
	 * before it is left.
	 */
	private DiagramPanel activePanel = null;
	private CloseIconJTabbedPane tabs = null;
	private WatchView watchView;
	private ActionScriptWatch actionScriptWatch = null;
	private E2ETraceModule module;
	private Object root;
	/**
	 * Cleared while tabs are changed by code, so the tab change listener neither fires selection
	 * events nor re-activates panels during the update.
	 */
	private boolean commitTabSelection = true;
	/**
	 * Run date of the shown testcase, or -1 when there is none; a new run of an equal testcase
	 * still rebuilds the view.
	 */
	private long runDate = -1;

	/**
	 * creates the split pane
	 *
	 * @param module E2E module
	 */
	public UmlTabbedView(E2ETraceModule module) {
		super(0);
		this.module = module;
		setDividerSize(DIVIDER_SIZE);
		setDividerLocation(PROPORTIONAL_DIVIDER_LOCATION);
		setResizeWeight(RESIZE_WEIGHT);
		// createGui must run first, because addEventHandler attaches listeners to the tabs it
		// creates.
		createGui();
		addEventHandler();
	}

	@Override
	public void execute(EventObject event) {
		// Only OpenLinkEvent is registered for this executer, so the cast holds; the frame is in
		// its wait state while the link is handled.
		EventController.fire(new SetFrameWaitStateEvent(this, true));
		openLink(((OpenLinkEvent) event).getUri());
		EventController.fire(new SetFrameWaitStateEvent(this, false));
	}

	@Override
	public void setTestcase(Testcase testcase) {
		// Rebuilds only when the testcase or its run date has changed, so selecting the same run
		// again keeps its tabs and layouts.
		if (this.testcase == null || !this.testcase.equals(testcase) || runDate != testcase.getRunDate()) {
			if(activePanel != null){
				activePanel.saveDiagramLayout();
			}
			this.testcase = testcase;
			commitTabSelection = false;
			tabs.removeAll();
			mainPanel = null;
			watchView.setTestcase(testcase);
			if (testcase == null) {
				runDate = -1;
			} else {
				runDate = testcase.getRunDate();
				int testcaseType = testcase.getType();
				if (testcaseType == 40) {
					mainPanel = getStatePanel();
				} else if(testcaseType == 39){
					//no diagram available
				} else {
					mainPanel = getSequencePanel();
				}
			}
			// The main panel only gets the testcase here; insertMain in setSelected adds its tab
			// later.
			if (mainPanel != null) {
				mainPanel.setTestcase(testcase);
			}
			commitTabSelection = true;
		}
	}

	public void setActive(boolean active){
		activePanel.setActive(active);
	}

	@Override
	public void setRoot(Object root) {
		this.root = root;
	}

	@Override
	public void setSelected(boolean selected) {
		if (selected) {
			// Falls back to the testcase when no root is set, when the root is a different
			// testcase, or when a path does not lead into this testcase's UML tree.
			if (
				(root == null && testcase != null) ||
				(root instanceof Testcase && !root.equals(testcase)) ||
				(testcase != null && root instanceof TreePath && !UmlTabbedView.contains(testcase, (TreePath)root))
			) {
				root = testcase;
			}

			DiagramPanel diagram = null;
			// A testcase root shows the main panel, which is null for type 39, and then nothing is
			// shown; a path shows the deepest UML object along it that has a diagram.
			if (root instanceof Testcase) {
				insertMain(mainPanel);
				diagram = mainPanel;
			} else if (root instanceof TreePath) {
				TreePath path = (TreePath) root;
				diagram = openUmlView(path);
			}
			if (diagram != null) {
				diagram.showDiagram();
				diagram.scrollToVisible(root);
			}
		}
	}

	/**
	 * true if path is a valid sub path of testcase
	 */
	public static boolean contains(Testcase testcase, TreePath path) {
		// Example: a testcase path [A, B, T] has a count of 3, so [A, B, T, X, Y] qualifies if it
		// starts with those three components and X, the component at index 3, is known to the UML
		// tree's getIndexOfChild; the length check keeps that index in range.
		TreePath testcasePath = new TreePath(testcase.getPath());
		int pathCount = testcasePath.getPathCount();

		return testcasePath.isDescendant(path) &&
			     testcase.getUmlTree() != null &&
			     pathCount < path.getPathCount() &&
			     (testcase.getUmlTree().getIndexOfChild(path.getPathComponent(pathCount)) != -1);
	}

	/**
	 * returns the tabs
	 */
	public CloseIconJTabbedPane getTabs() {
		return tabs;
	}

	@Override
	public void refresh() {
		// Rebuilds the active diagram, e.g. once the testcase's UML tree has been loaded.
		if (activePanel != null) {
			activePanel.setDirty(true);
			activePanel.showDiagram();
		}
	}

	@Override
    public Object getPrintableObject() {
        return activePanel == null ? null : activePanel.getPrintableObject();
    }

	/**
	 * open link from html action. possibly open a uml diagram or a new watch or WatchViewer
	 *
	 * @param uri the URL to open
	 */
	public void openLink(String uri) {
		try {
			URL url = new URL(uri);
			Query query = new Query(url.getQuery());
			// The action is chosen by how the URL path ends, so any prefix is accepted, and a path
			// matching no ending is ignored.
			if (url.getPath().endsWith("addToWatches")) {
				addWatch(url);
			} else if (url.getPath().endsWith("showMessage")) {
				MessageDisplay.getInstance(module).showMessage(query);
			} else if (url.getPath().endsWith("openActivity")) {
				openActivityDiagram(query);
			} else if (url.getPath().endsWith("openState")) {
				openStateDiagram(query);
			} else if (url.getPath().endsWith("showScript")) {
				openActionScriptViewer(query);
			}
		} catch (MalformedURLException murle) {
		}// Ok, not an url: ignore
	}

	/**
	 * creates the GUI
	 */
	private void createGui() {
		tabs = new CloseIconJTabbedPane();
		setTopComponent(tabs);
		watchView = new WatchView(module);
		setBottomComponent(watchView);
	}

	/**
	 * registers the view for the diagram links and the tab listeners, and saves the diagram layout
	 * when the application closes
	 */
	private void addEventHandler() {
		EventController.register(this, OpenLinkEvent.class);
		// Every tab change goes through setSelectedTab, which the commitTabSelection flag guards.
		tabs.addChangeListener(new ChangeListener() {

			@Override
			public void stateChanged(ChangeEvent e) {
				setSelectedTab();
			}
		});
		tabs.addTabbedPaneListener(new TabbedPaneListener() {

			@Override
			public void tabAdded(TabbedPaneEvent event) {
				// A new scrollable tab starts scrolled to the top left corner.
				initScrollBar(event.getTab());
			}

			@Override
			public void tabRemoved(TabbedPaneEvent event) {
				// Closing a tab drops the panel from the cache and from project listening, so
				// reopening that diagram builds a new panel.
				removeUmlPanel((DiagramPanel) event.getTab());
			}
		});
		EventController.register(new EventExecuter(){

			@Override
			public void execute(EventObject event) throws EventExecutionVetoException {
				if(activePanel != null){
					activePanel.saveDiagramLayout();
				}
			}

		},ApplicationWantsCloseEvent.class);
	}

	private void initScrollBar(Component tab) {
		if (tab instanceof JScrollPane) {
			JScrollPane pane = (JScrollPane) tab;
			pane.getHorizontalScrollBar().setValue(0);
			pane.getVerticalScrollBar().setValue(0);
		}
	}

	/**
	 * sets the tab to the module status
	 */
	private void setSelectedTab() {
		// The flag is cleared for the duration, so tab changes caused by the selection events do
		// not re-enter; selectDiagram runs first so the tree selection follows the tab before the
		// panel is activated.
		if (commitTabSelection && tabs.getSelectedComponent() != null) {
			commitTabSelection = false;
			selectDiagram((DiagramPanel) tabs.getSelectedComponent());
			tabSelected();
			commitTabSelection = true;
		}
	}

	/**
	 * updates the uml tree and diagram
	 */
	private void tabSelected() {
		Component component = tabs.getSelectedComponent();
		// Does nothing until some panel has been activated. It then moves activation to the
		// selected tab, hands that panel the current testcase and redraws it.
		if (component != null && activePanel != null) {
			activePanel.setActive(false);
			setActivePanel((DiagramPanel) component);
			activePanel.setTestcase(testcase);
			activePanel.setActive(true);
			activePanel.showDiagram();
		}
	}

	/**
	 * insert main uml panel if not already exists
	 *
	 * @param panel panel to insert
	 */
	private void insertMain(DiagramPanel panel) {
		if (panel != null) {
			// The main panel always sits at index 0 and is inserted only when index 0 holds
			// something else, so repeated calls never duplicate its tab.
			if (tabs.getTabCount() == 0 || !tabs.getComponentAt(0).equals(panel)) {
				tabs.insertTab(module.getTranslation("uml.view.main.panel.name"), null, panel, null, 0);
			}
			setSelectedPanel(panel);
		}
	}

	/**
	 * add watch to watch view
	 */
	private void addWatch(URL url) {
		try {
			// The watch is titled with the selected tab's title; with no tabs the link is ignored,
			// and a flow that has not been inspected produces a message naming that flow.
			if (tabs.getTabCount() > 0) {
				watchView.addWatch(url, tabs.getTitleAt(tabs.getSelectedIndex()));
			}
		} catch (FlowNotInspectedException inspex) {
			MessageDisplay.getInstance(module).showTestcaseFlowNotInspectedMessage(inspex.getFlow());
		}
	}

	/**
	 * removes panel from panels and removes listening
	 *
	 * @param panel panel to remove
	 */
	private void removeUmlPanel(DiagramPanel panel) {
		// The cache entry is removed under the panel's diagram name.
		panels.remove(panel.getDiagramName());
		module.removeProjectListener(panel);
	}

	/**
	 * opens an UML activity diagram
	 *
	 * @param query containing the parameter activity
	 */
	private void openActivityDiagram(Query query) {
		String uniqueName = query.getParameter("activity");
		if (uniqueName != null) {
			// Link-driven selection passes true for changeDisplay, while tab-driven selection in
			// selectDiagram passes false.
			selectFlow(uniqueName, true);
		}
	}

	/**
	 * opens an UML state diagram
	 *
	 * @param query containing the parameter state
	 */
	private void openStateDiagram(Query query) {
		String uniqueName = query.getParameter("state");
		if (uniqueName != null) {
			selectState(uniqueName, true);
		}
	}

	private void openActionScriptViewer(Query query) {
		// One script viewer is created lazily and reused for every script link, getting the
		// current testcase each time.
		if(actionScriptWatch == null){
			actionScriptWatch = new ActionScriptWatch(module);
		}
		actionScriptWatch.setTestcase(testcase);

		String scriptId = query.getParameter("script");
		// A link without a script parameter opens the viewer with a null script.
		String actionScript = scriptId == null ? null : testcase.getActionScript(scriptId);
		actionScriptWatch.setActionScript(actionScript);
		actionScriptWatch.showDialog();
	}

	/**
	 * selects an object in the uml tree
	 *
	 * @param diagramPanel selected tab
	 */
	private void selectDiagram(DiagramPanel diagramPanel) {
		// A sequence tab selects the testcase itself with no object, while activity and state tabs
		// look up their diagram name in the UML tree.
		if (diagramPanel instanceof SequenceDiagramPanel) {
			if (testcase != null) {
				EventController.fire(new SelectUmlObjectEvent(this, testcase, null, false));
			}
		} else if (diagramPanel instanceof ActivityDiagramPanel) {
			selectFlow(diagramPanel.getDiagramName(), false);
		} else if (diagramPanel instanceof StateDiagramPanel) {
			selectState(diagramPanel.getDiagramName(), false);
		}
	}

	private void selectFlow(String uniqueName, boolean changeDisplay) {
		// A missing testcase or UML tree is only logged, and nothing is selected.
		if(testcase == null || testcase.getUmlTree() == null){
			String msg = testcase == null ? "testcase is null" : "UML tree is null";
			Logging.logger.info("UmlTabbedView.selectFlow(" + uniqueName + ", " + changeDisplay + "): " + msg);
		}
		if(testcase != null && testcase.getUmlTree() != null){
			IOUmlObject object = (IOUmlObject) testcase.getUmlTree().findChild(uniqueName);
			if (object == null) {
				Logging.logger.info("UmlTabbedView.selectFlow(" + uniqueName + ", " + changeDisplay + "): no flow found");
				//we may get here if preprocessor yields error ...
				Preprocessor pre = (Preprocessor) (Object) testcase.getUmlTree().findChild("preprocessor");
				// The message key depends on whether a preprocessor entry in the tree reports an
				// error.
				String msg = pre != null && pre.yieldsError() ? "tracer.operation.prevented.by.preprocessor" : "tracer.operation.no.information.from.server";
				String name = "???";
				try {
					// The name comes from a getSoapAction method when the testcase's class has
					// one; if it is missing, fails or returns an empty string, the name stays
					// "???".
					Method m = testcase.getClass().getMethod("getSoapAction");
					name = m.invoke(testcase).toString();
					if(name.isEmpty())
						name = "???";
				}
				catch(Exception ex) {
					//do nothing
				}
				// The message key doubles as fallback text when no translation exists, and its
				// "name" property is replaced by the name found above.
				msg = StringTools.replaceProperty(module.getTranslation(msg, msg), "name", name);
				MessageDisplay.getInstance(module).showInfoMessage(new String[] { "", "", "" }, msg); //$NON-NLS-1$ //$NON-NLS-2$
			}
			else {
				EventController.fire(new SelectUmlObjectEvent(this, testcase, object, changeDisplay));
			}
		}
	}

	private void selectState(String uniqueName, boolean changeDisplay) {
		if(testcase != null && testcase.getUmlTree() != null){
			// A name not in the tree still fires the event, with a null object.
			State state = ((State) testcase.getUmlTree().findChild(uniqueName));
			EventController.fire(new SelectUmlObjectEvent(this, testcase, state, changeDisplay));
		}
	}

	/**
	 * selects the panel in the tabbed pane
	 *
	 * @param panel panel to select
	 */
	private void setSelectedPanel(DiagramPanel panel) {
		tabs.setSelectedComponent(panel);
		setActivePanel(panel);
	}

	/**
	 * deselects active panel if another one and activate new one
	 *
	 * @param panel active panel
	 */
	private void setActivePanel(DiagramPanel panel)  {
		// Switching to another panel first deactivates the old one and saves its layout; selecting
		// the already active panel does nothing.
		if (activePanel == null || activePanel != panel) {
			if (activePanel != null) {
				activePanel.setActive(false);
				activePanel.saveDiagramLayout();
			}
			panel.setActive(true);
			activePanel = panel;
		}
	}

	/**
	 * gets uml view for tree path. walks through path from tail to head to detect first uml object
	 *
	 * @param path tree path
	 */
	private DiagramPanel openUmlView(TreePath path) {
		DiagramPanel diagramPanel = null;
		Object[] pathObjects = path.getPath();
		// Walks from tail to head and stops at the first panel opened. Example: for [root,
		// testcase, flowA, stepB], stepB is tried first; if it has no diagram, or it yields no
		// panel (such as a transformer flow), flowA is tried next, and so on.
		for (int i = pathObjects.length - 1; diagramPanel == null && i > -1; i--) {
			if (pathObjects[i] instanceof UmlObjectWithDiagram
					&& ((UmlObjectWithDiagram) pathObjects[i]).hasDiagram()) {
				diagramPanel = openUmlView((UmlObjectWithDiagram) pathObjects[i]);
			}
		}
		return diagramPanel;
	}

	/**
	 * opens uml view for datatype
	 *
	 * @param o the uml object with a diagram
	 */
	private DiagramPanel openUmlView(UmlObjectWithDiagram o) {
		DiagramPanel diagramPanel = null;
		if (o instanceof IOUmlObject) {
			diagramPanel = openUmlView((IOUmlObject) o);
		} else if (o instanceof Testcase && ((Testcase) o).getType() == 40) {
			insertMain(mainPanel);
			diagramPanel = mainPanel;
		} else if (o instanceof State) {
			diagramPanel = openUmlView((State) o);
		}
		return diagramPanel;
	}

	/**
	 * opens uml view for datatype
	 *
	 * @param activityDiagram the uml datatype object with a diagram
	 */
	private DiagramPanel openUmlView(IOUmlObject activityDiagram) {
		DiagramPanel panel = null;
		// Transformer and iterator flows get no panel and return null.
		if (!((Object) activityDiagram instanceof TransformerFlow) && !((Object) activityDiagram instanceof IteratorFlow)) {
			String uniqueName = activityDiagram.getFilename();
			panel = panels.get(uniqueName);
			if (panel == null) {
				// A new panel is registered for project events and given the testcase before it is
				// cached.
				panel = new ActivityDiagramPanel(module, uniqueName);
				module.addProjectListener(panel);
				panel.setTestcase(testcase);
				panels.put(uniqueName, panel);
			}
			// A tab is added only when the panel has none, so a cached panel never gets two tabs.
			if (tabs.indexOfComponent(panel) == -1) {
				tabs.addTab(activityDiagram.getIndicatedName(), panel);
			}
			setSelectedPanel(panel);
		}
		return panel;
	}

	private DiagramPanel openUmlView(State stateDiagram) {
		DiagramPanel panel = null;
		String uniqueName = stateDiagram.getFilename();
		// A state diagram opens only if its file name plus ".xml" exists in the testcase's trace
		// folder; otherwise null is returned and the walk continues upward.
		File diagramFile = new File(testcase.getTraceFolder(), uniqueName + ".xml"); //$NON-NLS-1$
		if (diagramFile.exists()) {
			panel = panels.get(uniqueName);
			if (panel == null) {
				panel = new StateDiagramPanel(module, uniqueName);
				panel.setTestcase(testcase);
				panels.put(uniqueName, panel);
			}
			if (tabs.indexOfComponent(panel) == -1) {
				tabs.addTab(stateDiagram.getIndicatedName(), panel);
			}
			setSelectedPanel(panel);
		}
		return panel;
	}

	/**
	 * gets sequence diagram panel
	 */
	private DiagramPanel getSequencePanel() {
		// Created on first use and reused across testcases; setTestcase hands it each new
		// testcase.
		if (sequencePanel == null) {
			sequencePanel = new SequenceDiagramPanel(module);
		}
		return sequencePanel;
	}

	/**
	 * gets state diagram panel
	 */
	private DiagramPanel getStatePanel() {
		if (statePanel == null) {
			statePanel = new StateDiagramPanel(module);
		}
		return statePanel;
	}
}
