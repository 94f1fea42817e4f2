/*
 * Builds the trace viewer's panel: a tree over the project's synchronous testcase folder beside a
 * view of the selected node, and a menu that imports WSDLs from a URL, a file or a repository.
 * Work arrives as events from the popup menus and other modules. Each registered executer runs on
 * the Swing event thread, where it refreshes the tree, selects nodes, renames or deletes WSDL
 * folders or starts an import. Imports are handed on as a transaction event, and refresh rereads
 * the testcases afterwards. The changeView flag is shared between the selection listener and
 * selectUmlObject so a node can be selected without changing the view.
 */
package ch.e2e.builder.traceviewer;

import ch.e2e.builder.base.application.E2EBuilder;
import ch.e2e.builder.base.application.abstracts.DoTransactionEvent;
import ch.e2e.builder.base.gui.E2EBuilderInfoDialog;
import ch.e2e.builder.base.gui.E2EBuilderQuestionDialog;
import ch.e2e.builder.base.module.ModuleInfo;
import ch.e2e.builder.base.project.E2EBuilderProject;
import ch.e2e.builder.base.project.event.ProjectEvent;
import ch.e2e.builder.base.project.event.ProjectListener;
import ch.e2e.builder.trace.E2ETraceModule;
import ch.e2e.builder.trace.gui.ImportWsdlNameSelection;
import ch.e2e.builder.trace.gui.event.MockBackendEvent;
import ch.e2e.builder.trace.gui.event.SelectInTreeEvent;
import ch.e2e.builder.trace.gui.event.SelectUmlObjectEvent;
import ch.e2e.builder.trace.gui.model.WSDLTreeModel;
import ch.e2e.builder.trace.gui.model.WSDLTreeRenderer;
import ch.e2e.builder.trace.gui.testcase.AbstractTestcaseRootTreeModel;
import ch.e2e.builder.trace.gui.testcase.RequestTabbedView;
import ch.e2e.builder.trace.gui.testcase.ResponseTabbedView;
import ch.e2e.builder.trace.gui.testcase.TestcaseTransferHandler;
import ch.e2e.builder.trace.gui.testcase.TestcaseView;
import ch.e2e.builder.trace.gui.tree.AdapterPopupMenu;
import ch.e2e.builder.trace.gui.tree.OperationPopupMenu;
import ch.e2e.builder.trace.gui.tree.TestcasePopupMenu;
import ch.e2e.builder.trace.gui.tree.TestcaseTreeEvent;
import ch.e2e.builder.trace.gui.tree.WsdlPopupMenu;
import ch.e2e.builder.trace.importer.FromRepositoryImporter;
import ch.e2e.builder.trace.importer.ImportFromRepositoryEvent;
import ch.e2e.builder.trace.importer.StringConstants;
import ch.e2e.builder.trace.importer.WSDLImport;
import ch.e2e.builder.trace.testcase.AbstractSynchronousTestcase;
import ch.e2e.builder.trace.testcase.AbstractTestcaseFolder;
import ch.e2e.builder.trace.testcase.AbstractWSDLFolder;
import ch.e2e.builder.trace.testcase.LogFile;
import ch.e2e.builder.trace.testcase.Testcase;
import ch.e2e.builder.trace.testcase.TestcaseContainer;
import ch.e2e.builder.trace.testcase.uml.Adapter;
import ch.e2e.builder.trace.testcase.uml.UmlObject;
import ch.e2e.builder.trace.tree.DefaultTestcaseTreeListener;
import ch.e2e.builder.trace.tree.DeleteWsdlEvent;
import ch.e2e.builder.trace.tree.RefreshSynchronousTreeEvent;
import ch.e2e.builder.trace.tree.RenameWsdlEvent;
import ch.e2e.builder.trace.tree.RunTestcaseRejectedEvent;
import ch.e2e.builder.trace.tree.TreeNodeChangedEvent;
import ch.e2e.builder.traceviewer.execute.soap.ImportWSDLTransaction;
import ch.e2e.builder.traceviewer.importer.WSDLImportDialog;
import ch.e2e.builder.traceviewer.testcase.SynchronousTestcaseRoot;
import ch.e2e.event.EventController;
import ch.e2e.resource.Properties;
import ch.e2e.swing.Tree;
import ch.e2e.swing.renderer.RendererPreferences;
import ch.e2e.util.StringTools;

import java.awt.BorderLayout;
import java.beans.PropertyVetoException;
import java.io.File;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.EventObject;
import java.util.List;
import java.util.function.Consumer;

import javax.swing.DropMode;
import javax.swing.JComponent;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.SwingUtilities;
import javax.swing.tree.TreePath;

/**
 * The Trace-Viewer: the synchronous testcases of the project (testcase folder: WSDL, service,
 * port, operation, testcase, logs and the trace of the last run) beside the view of the selected
 * testcase (diagrams, request and response). The popup menus of the tree create, copy, rename,
 * delete, clear, edit and run testcases; the runs post the request to the testcase's location.
 */
public class TraceViewerModule extends E2ETraceModule implements ProjectListener
{
  /**
   * Testcase folder tree of the current project; reread from the project by reloadTestcases.
   */
  private SynchronousTestcaseRoot root;
  private AbstractTestcaseRootTreeModel model;
  private Tree tree;
  private TraceView view;
  private DefaultTestcaseTreeListener listener;
  /**
   * True except while selectUmlObject makes a selection that should leave the view as it is.
   */
  private boolean changeView = true;

  public TraceViewerModule(ModuleInfo info, Properties properties)
  {
    super(info, properties, "ch.e2e.builder.traceviewer");
    // As project listener, projectOpened refreshes the tree once the project is open.
    addProjectListener(this);
  }

  @Override
  protected JComponent createMainPanel()
  {
    // Needs a current project; the root is named after it.
    root = new SynchronousTestcaseRoot(E2EBuilderProject.getCurrent().getName());
    listener = new DefaultTestcaseTreeListener(this, null, true);
    final TestcasePopupMenu testcasePopup = new TestcasePopupMenu(this, listener);
    final OperationPopupMenu operationPopup = new OperationPopupMenu(this, listener);
    final WsdlPopupMenu wsdlPopup = new WsdlPopupMenu(this);
    final AdapterPopupMenu adapterPopup = new AdapterPopupMenu(this, listener);
    final WSDLTreeModel descriptions = new WSDLTreeModel();
    model = new AbstractTestcaseRootTreeModel(root, this)
    {
      // A testcase's tooltip is its description, as in the WSDL trees.
      @Override
      public String getTooltip(Object value)
      {
        String tooltip = descriptions.getTooltip(value);
        return tooltip != null ? tooltip : super.getTooltip(value);
      }

      // One popup per kind of node; none for several selected nodes.
      @Override
      public JPopupMenu getPopupMenu(TreePath[] paths)
      {
        JPopupMenu result = null;
        // A null array, a selection of several paths, or a single node of a kind not listed gets
        // no popup.
        if (paths != null && paths.length == 1)
        {
          Object node = paths[0].getLastPathComponent();
          // The checks run in this order, so a node of more than one kind gets the first matching
          // popup; each popup is told the path it acts on before it is returned.
          if (node instanceof AbstractSynchronousTestcase)
          {
            testcasePopup.setPath(paths[0]);
            result = testcasePopup;
          }
          else if (node instanceof AbstractTestcaseFolder)
          {
            operationPopup.setPath(paths[0]);
            result = operationPopup;
          }
          else if (node instanceof AbstractWSDLFolder)
          {
            wsdlPopup.setPath(paths[0]);
            result = wsdlPopup;
          }
          else if (node instanceof Adapter)
          {
            adapterPopup.setPath(paths[0]);
            result = adapterPopup;
          }
        }
        return result;
      }
    };
    tree = new Tree(model, new WSDLTreeRenderer(new RendererPreferences(model)));
    tree.setToolTipsEnabled(true);
    tree.setDragEnabled(true);
    // Drops land on nodes rather than between them; the transfer handler shares the tree listener
    // with the popup menus.
    tree.setDropMode(DropMode.ON);
    tree.setTransferHandler(new TestcaseTransferHandler(listener));
    view = new TraceView();
    // A testcase or log is shown by itself, anything else (folders, UML objects) by its path.
    tree.addTreeSelectionListener(e ->
    {
      TreePath path = tree.getSelectionPath();
      // A null path, as after the selection is cleared, changes nothing, and neither does a
      // selection made while changeView is false.
      if (path != null && changeView)
      {
        Object node = path.getLastPathComponent();
        view.setRoot(node instanceof Testcase || node instanceof LogFile ? node : path);
      }
    });
    // Executers are registered once the tree and view exist, since the events they handle act on
    // both.
    registerExecuters();
    JSplitPane panel = new JSplitPane(JSplitPane.HORIZONTAL_SPLIT, new JScrollPane(tree), view);
    panel.setDividerLocation(300);
    JPanel main = new JPanel(new BorderLayout());
    main.add(createMenuBar(), BorderLayout.NORTH);
    main.add(panel, BorderLayout.CENTER);
    return main;
  }

  /**
   * The WSDL menu: import a WSDL (URL or file) or the WSDLs of a repository.
   */
  private JMenuBar createMenuBar()
  {
    JMenuItem importWsdl = createMenuItem("menu.wsdl.import");
    importWsdl.addActionListener(e -> importWsdl());
    JMenuItem importRepository = createMenuItem("menu.wsdl.import.repository");
    importRepository.addActionListener(e -> EventController.fire(new ImportFromRepositoryEvent()));
    JMenu menu = new JMenu(getTranslation("menu.wsdl"));
    menu.add(importWsdl);
    menu.add(importRepository);
    JMenuBar bar = new JMenuBar();
    bar.add(menu);
    return bar;
  }

  public Tree getTree()
  {
    return tree;
  }

  public TestcaseView getView()
  {
    return view;
  }

  public SynchronousTestcaseRoot getRoot()
  {
    return root;
  }

  private void registerExecuters()
  {
    // Each handler casts the event back to its class to read its payload; a refresh may carry a
    // node to select afterwards.
    register(RefreshSynchronousTreeEvent.class, e -> refreshTree(((RefreshSynchronousTreeEvent) e).getNewSelection()));
    register(TreeNodeChangedEvent.class, e -> nodeChanged(((TreeNodeChangedEvent) e).getNode()));
    register(SelectUmlObjectEvent.class, e -> selectUmlObject((SelectUmlObjectEvent) e));
    register(SelectInTreeEvent.class, e -> selectInTree((SelectInTreeEvent) e));
    register(MockBackendEvent.class, e -> listener.mockBackendsManually(new TestcaseTreeEvent(e.getSource(),
        ((MockBackendEvent) e).getAdapter())));
    // The rejected testcase's name replaces the testcase placeholder in the translated message.
    register(RunTestcaseRejectedEvent.class, e -> showError(StringTools.replaceProperty(getTranslation("testcase.run.rejected"),
        "testcase", ((RunTestcaseRejectedEvent) e).getTestcase().getName())));
    // Renaming and deleting WSDL folders are delegated to one executer shared by both handlers.
    WsdlFolderExecuter wsdlExecuter = new WsdlFolderExecuter(this);
    register(RenameWsdlEvent.class, e -> wsdlExecuter.renameWsdl(((RenameWsdlEvent) e).getPath()));
    register(DeleteWsdlEvent.class, e -> wsdlExecuter.deleteWsdl(((DeleteWsdlEvent) e).getPath()));
    FromRepositoryImporter repositoryImporter = new FromRepositoryImporter(this);
    register(ImportFromRepositoryEvent.class, e ->
    {
      // A null repository ends the handler without an import.
      File repository = repositoryImporter.selectRepository();
      if (repository != null)
      {
        // Unlike the dialog path, the nesting level comes from the generic project property,
        // defaulting to WSDLImport.DEFAULT_NESTING_LEVEL, and the custom host is used only when
        // the use-custom-host setting is true; otherwise host is null.
        importWsdl(toUrl(repository), getGenericProjectProperty("wsdl.import.max.nesting.level", WSDLImport.DEFAULT_NESTING_LEVEL),
            getProjectProperty(WSDLImportDialog.KEY_USE_CUSTOM_HOST, false)
            ? getProjectProperty(WSDLImportDialog.KEY_CUSTOM_HOST, (String) null) : null);
      }
    });
  }

  /**
   * Asks the WSDL to import; its URL and the nesting level are kept as project settings.
   */
  private void importWsdl()
  {
    WSDLImportDialog dialog = new WSDLImportDialog(this);
    // Only a dialog result of 1 leads to an import.
    if (dialog.showDialog() == 1)
    {
      URL url;
      try
      {
        url = dialog.getUrl();
      }
      catch (MalformedURLException | IllegalArgumentException e)
      {
        // A malformed URL or an illegal argument is reported with the exception's message
        // appended, and nothing is imported.
        E2EBuilderInfoDialog.error(getTranslation(StringConstants.WSDL_IMPORT_FROM_URL_ERROR_URL_NOT_VALID_INTERNALTITLE),
            getTranslation(StringConstants.WSDL_IMPORT_FROM_URL_ERROR_URL_NOT_VALID_SUBTITLE),
            getTranslation(StringConstants.WSDL_IMPORT_FROM_URL_ERROR_URL_NOT_VALID_MESSAGE) + " " + e.getMessage());
        return;
      }
      try
      {
        setProjectProperty("url_import", url.toString());
        // The nesting level is stored through the application instance while the URL goes through
        // this module; a veto skips the rest of the storing, but the import below still uses the
        // dialog's values.
        E2EBuilder.getInstance().setProjectProperty("wsdl.import.max.nesting.level", dialog.getNestingLevel());
      }
      catch (PropertyVetoException e)
      {
        // User is not allowed to change the setting ...
      }
      // The host is passed only when the dialog's custom-host option is set, else null.
      importWsdl(url, dialog.getNestingLevel(), dialog.isUseCustomHost() ? dialog.getCustomHost() : null);
    }
  }

  /**
   * Imports the WSDL (or repository) under the name of its file. When a WSDL of that name exists,
   * the user chooses the name; an existing name is merged or replaced, as the user answers.
   */
  private void importWsdl(URL url, int nestingLevel, String host)
  {
    String name = new File(url.getPath()).getName();
    name = name.indexOf('.') > 0 ? name.substring(0, name.indexOf('.')) : name.isEmpty() ? url.getHost() : name;
    List<String> existing = root.getAllExistingWsdlFolder();
    boolean merge = false;
    if (existing.contains(name))
    {
      // A taken name makes the user pick one; null means cancel and ends the import.
      name = ImportWsdlNameSelection.getNewName(name, existing, this);
      if (name == null)
      {
        return;
      }
      // Merging is asked only if the chosen name is still taken; a fresh name imports with merge
      // false, and answering no for a taken name also leaves merge false.
      merge = existing.contains(name) && E2EBuilderQuestionDialog.doYesNoQuestion(
          getTranslation(StringConstants.WSDL_IMPORT_MERGE_QUESTION_TITLE),
          getTranslation(StringConstants.WSDL_IMPORT_MERGE_QUESTION_SUBTITLE),
          getTranslation(StringConstants.WSDL_IMPORT_MERGE_QUESTION_MESSAGE));
    }
    // The import itself runs as a transaction fired by event, into the folder of that name under
    // the testcase root's home.
    EventController.fire(new DoTransactionEvent(this, new ImportWSDLTransaction(this), new WSDLImport.Data(url,
        new File(root.getHome(), name), merge, nestingLevel, host, null, E2EBuilderProject.getCurrent().getName())));
  }

  private static URL toUrl(File file)
  {
    try
    {
      return file.toURI().toURL();
    }
    catch (MalformedURLException e)
    {
      // Rethrown unchecked so toUrl can be called inside the event handler lambda, which cannot
      // throw checked exceptions.
      throw new IllegalArgumentException(e);
    }
  }

  /**
   * After an import: the tree shows the project's testcases anew.
   */
  @Override
  public void refresh()
  {
    // The testcases are reread and the tree refreshed before the base class refreshes.
    reloadTestcases();
    super.refresh();
  }

  /**
   * The executer runs on the event thread.
   */
  private static void register(Class<? extends EventObject> eventClass, final Consumer<EventObject> executer)
  {
    EventController.register(e ->
    {
      // Swing components must be touched on the event thread: on it the executer runs at once, and
      // from any other thread it is queued with invokeLater and runs later in posting order.
      if (SwingUtilities.isEventDispatchThread())
      {
        executer.accept(e);
      }
      else
      {
        SwingUtilities.invokeLater(() -> executer.accept(e));
      }
    }, eventClass);
  }

  /**
   * Reloads the tree, selects the node (if any) and shows the selected testcase anew.
   */
  public void refreshTree(Object selection)
  {
    // The view reloads even without a selection, so a testcase that is shown picks up its latest
    // results.
    tree.refresh();
    if (selection != null)
    {
      select(selection);
    }
    view.reload();
  }

  /**
   * Reads the project's testcases again.
   */
  public void reloadTestcases()
  {
    // The root rereads the current project's folder, then the tree refreshes with no node to
    // select.
    root.projectOpened(E2EBuilderProject.getCurrent());
    refreshTree(null);
  }

  private void nodeChanged(Object node)
  {
    TreePath path = getPath(node);
    // The root has no parent path, so a change to it is not reported; any other node is reported
    // at its index under its parent.
    if (path.getParentPath() != null)
    {
      model.nodeChanged(path.getParentPath(), model.getIndexOfChild(path.getParentPath().getLastPathComponent(), node), node);
    }
  }

  /**
   * Selects the object, or its testcase when there is none; the view stays as it is unless the
   * event asks to change it.
   */
  private void selectUmlObject(SelectUmlObjectEvent event)
  {
    // changeView is false during the selection so the tree selection listener leaves the view
    // alone; finally restores true even when select throws.
    changeView = event.changeView();
    try
    {
      select(event.getUmlObject() != null ? event.getUmlObject() : event.getTestcase());
    }
    finally
    {
      changeView = true;
    }
  }

  private void selectInTree(SelectInTreeEvent event)
  {
    Object node = event.getUmlObject();
    Testcase testcase = view.getTestcase();
    // Without an object, the id is looked up in the UML tree of the testcase the view shows; with
    // no such testcase, tree or match, nothing is selected.
    if (node == null && testcase != null && testcase.getUmlTree() != null)
    {
      node = testcase.getUmlTree().findChild(event.getUmlObjectId());
    }
    if (node != null)
    {
      select(node);
    }
  }

  private void select(Object node)
  {
    // Setting the selection fires the tree selection listener, which updates the view unless
    // changeView is false.
    TreePath path = getPath(node);
    tree.setSelectionPath(path);
    tree.scrollPathToVisible(path);
  }

  /**
   * The path of a node from the root: testcases and UML objects know theirs, folders know their
   * parents.
   */
  private static TreePath getPath(Object node)
  {
    if (node instanceof Testcase)
    {
      return new TreePath(((Testcase) node).getPath());
    }
    if (node instanceof UmlObject)
    {
      return new TreePath(((UmlObject) node).getPath());
    }
    List<Object> path = new ArrayList<>();
    // A node that is neither a testcase nor a UML object must be a TestcaseContainer, else the
    // cast throws; each parent is prepended so the path starts at the root.
    for (TestcaseContainer container = (TestcaseContainer) node; container != null; container = container.getParent())
    {
      path.add(0, container);
    }
    return new TreePath(path.toArray());
  }

  /**
   * The other project callbacks need nothing from this module.
   */
  public void doBeforeChanging(ProjectEvent event)
  {
  }

  public void projectSettingsChange(ProjectEvent event)
  {
  }

  public void doBeforeProjectOpen(ProjectEvent event)
  {
  }

  public void doAfterProjectOpen(ProjectEvent event)
  {
  }

  /**
   * The tree model has read the project's testcases by now.
   */
  public void projectOpened(ProjectEvent event)
  {
    // No node to select; the view reloads what it shows.
    refreshTree(null);
  }

  /**
   * The view of the selected testcase with the UML view, the request and the response.
   */
  private class TraceView extends TestcaseView
  {
    /**
     * The request and response views follow the selected testcase.
     */
    private final RequestTabbedView request = new RequestTabbedView(TraceViewerModule.this);
    private final ResponseTabbedView response = new ResponseTabbedView(TraceViewerModule.this);
    /**
     * The testcase last selected, kept so reload can show it again; null until one is selected.
     */
    private Testcase testcase;

    TraceView()
    {
      super(TraceViewerModule.this);
      tabs.addTab(getTranslation("testcase.view.request.panel.name"), request);
      // Indices 1 and 2 name the request and response tabs only if the base view has added exactly
      // one tab before them.
      tabs.setTabClosableAt(1, false);
      tabs.addTab(getTranslation("testcase.view.response.panel.name"), response);
      tabs.setTabClosableAt(2, false);
    }

    @Override
    protected void setSelectedTestcase(Testcase testcase)
    {
      this.testcase = testcase;
      // Stored first, then shown by the base view and handed to both tab views.
      super.setSelectedTestcase(testcase);
      request.setTestcase(testcase);
      response.setTestcase(testcase);
    }

    Testcase getTestcase()
    {
      return testcase;
    }

    /**
     * Shows the results of a run of the testcase shown. The response view updates itself when it
     * is selected.
     */
    void reload()
    {
      if (testcase != null)
      {
        // The base method is called directly, skipping this override, so the response view is not
        // handed the testcase again; only the request view is.
        super.setSelectedTestcase(testcase);
        request.setTestcase(testcase);
        if (selectedView != null)
        {
          // Selecting the current view again lets it update, as the response view does when it is
          // selected.
          selectedView.setSelected(true);
        }
      }
    }
  }
}
