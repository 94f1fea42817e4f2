/*
 * Edits a testcase's request either as a parameter tree ("rpc" mode) or as raw XML text ("xml"
 * mode), keeping the two in step and saving edits back to the request. Document edits and
 * tree-model events set the shared requestChanged flag. Later, a mode switch, a testcase switch,
 * loss of editor focus or application closing reparses the text with reloadRequest and persists it
 * with saveRequest. Listeners are detached around programmatic updates so that loading or
 * regenerating content never counts as an edit. Tree key bindings add, create, delete and null
 * parameters.
 */
package ch.e2e.builder.trace.gui.testcase;

import ch.e2e.builder.base.event.ApplicationClosingEvent;
import ch.e2e.builder.base.message.SendErrorEvent;
import ch.e2e.builder.base.module.E2EBuilderModule;
import ch.e2e.builder.trace.gui.event.RefreshRequestTreeEvent;
import ch.e2e.builder.trace.gui.model.TestcaseRequestModel;
import ch.e2e.builder.trace.gui.parameter.BigDecimalEditor;
import ch.e2e.builder.trace.gui.parameter.BigIntegerEditor;
import ch.e2e.builder.trace.gui.parameter.BooleanEditor;
import ch.e2e.builder.trace.gui.parameter.DateTimeCellEditor;
import ch.e2e.builder.trace.gui.parameter.IntegerEditor;
import ch.e2e.builder.trace.gui.parameter.StringEditor;
import ch.e2e.builder.trace.gui.tree.ParameterRenderer;
import ch.e2e.builder.trace.gui.watch.WatchRenderer;
import ch.e2e.builder.trace.testcase.AbstractSynchronousTestcase;
import ch.e2e.builder.trace.testcase.Testcase;
import ch.e2e.builder.trace.testcase.parameter.ArrayParameter;
import ch.e2e.builder.trace.testcase.parameter.BigDecimalParameter;
import ch.e2e.builder.trace.testcase.parameter.BigIntegerParameter;
import ch.e2e.builder.trace.testcase.parameter.BooleanParameter;
import ch.e2e.builder.trace.testcase.parameter.DateTimeParameter;
import ch.e2e.builder.trace.testcase.parameter.IntegerParameter;
import ch.e2e.builder.trace.testcase.parameter.Parameter;
import ch.e2e.builder.trace.testcase.parameter.ParameterTransferHandler;
import ch.e2e.builder.trace.testcase.parameter.RecordParameter;
import ch.e2e.builder.trace.testcase.parameter.StringParameter;
import ch.e2e.builder.trace.tree.TreeNodeChangedEvent;
import ch.e2e.dom.DomUtilities;
import ch.e2e.event.EventController;
import ch.e2e.event.EventExecuter;
import ch.e2e.event.EventExecutionVetoException;
import ch.e2e.swing.Tree;
import ch.e2e.swing.renderer.CellEditor;
import ch.e2e.swing.renderer.RendererPreferences;

import com.jidesoft.action.CommandBar;
import com.jidesoft.editor.marker.MarkerArea;
import com.jidesoft.swing.JideToggleButton;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Container;
import java.awt.FocusTraversalPolicy;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.KeyEvent;
import java.util.EventObject;
import java.util.HashMap;
import java.util.Map;

import javax.swing.AbstractAction;
import javax.swing.ButtonGroup;
import javax.swing.InputMap;
import javax.swing.KeyStroke;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import javax.swing.event.TreeModelEvent;
import javax.swing.event.TreeModelListener;
import javax.swing.tree.TreePath;

import org.w3c.dom.Document;
import org.xml.sax.SAXParseException;

public class RequestTabbedView extends DataTabbedView implements DocumentListener, FocusListener, ActionListener, TreeModelListener {

  /**
   * Built once and attached to the NORTH slot only while an RPC-encoded testcase is shown.
   */
  private final SwitchModeBar commandBar;
  /**
   * Set by editor document edits and by tree model events, and cleared only after a save or a
   * mode/testcase switch; saveRequest also passes it on to the request's save.
   */
  private boolean requestChanged = false;

  public RequestTabbedView(E2EBuilderModule module) {
    super(module, true);
    commandBar = new SwitchModeBar(this);
    getEditor().addFocusListener(this);
    getEditor().setUseCodeInspector(true);
    getEditor().addCodeInspectionListener(commandBar);
    // Marks the request as having errors whenever XML inspection fails; exceptions are swallowed,
    // e.g. the NullPointerException when no testcase is set yet.
    getEditor().addCodeInspectionListener(new AbstractXmlCodeInspector.CodeInspectionListener() {
      @Override
      public void inspectionStatusChanged(AbstractXmlCodeInspector.CodeInspectionEvent event) {
        try {
          getTestcase().getRequest().setHasErrors(!event.isInspectionSuccessful());
        }
        catch (Exception e) {}
      }
    });
    // Shows the inspection markers in a strip beside the editor.
    getEditorPanel().add(new MarkerArea(getEditor()), BorderLayout.AFTER_LINE_ENDS);
    addEventHandler();
  }

  @Override
  public void setTestcase(Testcase testcase) {
    // Pending edits of the outgoing testcase are flushed before switching; in xml mode the text is
    // parsed into the request first so that the save includes it. Reselecting an equal testcase
    // skips the save.
    if (requestChanged && getTestcase() != null && !getTestcase().equals(testcase)) {
      if ("xml".equals(getMode())) {
        reloadRequest();
      }
      saveRequest(getTestcase());
    }
    requestChanged = false;
    // The listener is off while the base class loads the new testcase into the tree, so model
    // events from loading do not set requestChanged.
    getTree().getModel().removeTreeModelListener(this);
    super.setTestcase(testcase);
    getTree().getModel().addTreeModelListener(this);
    // Testcases without RPC encoding can only be edited as text, so no mode bar is shown for them.
    if (testcase == null || !testcase.isRPCEncoding()) {
      removeCommandBar();
    } else {
      commandBar.setMode(getMode());
      addCommandBar(commandBar);
    }
  }

  /**
   * Invoked by the SwitchModeBar buttons, whose action command is their text, "rpc" or "xml";
   * clicks are ignored for testcases without RPC encoding.
   */
  @Override
  public void actionPerformed(ActionEvent event) {
    AbstractSynchronousTestcase testcase = (AbstractSynchronousTestcase) getTestcase();
    if (testcase != null && testcase.isRPCEncoding()) {
      // Commits a value still being typed into a cell so that it reaches the model before the save
      // below.
      if (getTree().isEditing()) {
        getTree().stopEditing();
      }
      if (requestChanged) {
        // Leaving xml mode: the edited text is parsed into the request and the result is saved.
        if ("rpc".equals(event.getActionCommand())) {
          reloadRequest();
          saveRequest(testcase);
        }
        else if ("xml".equals(event.getActionCommand())) {
          // Leaving rpc mode: the tree edits are saved, then the XML text is regenerated from the
          // request with the document listener off, so that setText does not set requestChanged
          // again.
          saveRequest(testcase);
          try {
            getEditor().getDocument().removeDocumentListener(this);
            getEditor().setText(DomUtilities.asString(testcase.getRequest().createRequestDocument()));
          }
          catch (Exception e) {
            e.printStackTrace();
          }
          finally {
            getEditor().getDocument().addDocumentListener(this);
          }
        }
        else {
          throw new IllegalStateException("Unsupported card in request tab CardLayout");
        }
      }
      // The visible mode changes even when nothing was edited, and the flag is cleared because
      // both views now show the same request.
      setMode(event.getActionCommand());
      requestChanged = false;
    }
  }

  @Override
  protected Tree createTree() {
    TestcaseRequestModel requestTableModel = new TestcaseRequestModel(module);
    // Tree edits reach treeNodesChanged and the other model callbacks, which mark the request as
    // changed.
    requestTableModel.addTreeModelListener(this);
    RendererPreferences preferences = new RendererPreferences(requestTableModel);
    WatchRenderer cellRenderer = new WatchRenderer(preferences);
    Tree tree = new Tree(requestTableModel, cellRenderer);

    //create cell editors and set cell editor to tree
    CellEditor editor = new CellEditor(tree, preferences, null);

    tree.setEditable(true);
    tree.setRootVisible(false);
    tree.setShowsRootHandles(true);
    // Focus or selection changes commit the current cell edit instead of cancelling it.
    tree.setInvokesStopCellEditing(true);
    editor.setEditorContainer(new ParameterRenderer(preferences));
    tree.setCellEditor(editor);
    tree.setTransferHandler(new ParameterTransferHandler());
    // Each parameter class gets its own cell editor; other parameter types have no registered
    // editor here.
    tree.setEditor(BooleanParameter.class, new BooleanEditor(module));
    tree.setEditor(IntegerParameter.class, new IntegerEditor(module));
    tree.setEditor(BigIntegerParameter.class, new BigIntegerEditor(module));
    tree.setEditor(BigDecimalParameter.class, new BigDecimalEditor(module));
    tree.setEditor(DateTimeParameter.class, new DateTimeCellEditor(module));
    tree.setEditor(StringParameter.class, new StringEditor(module));
    return tree;
  }

  private void addCommandBar(CommandBar commandBar) {
    add(commandBar, BorderLayout.NORTH);
  }

  private void removeCommandBar() {
    // Removes whatever sits in the NORTH slot; the cast requires the panel to use a BorderLayout.
    Component comp = ((BorderLayout) getLayout()).getLayoutComponent(BorderLayout.NORTH);
    if (comp != null) {
      remove(comp);
    }
  }

  @Override
  public void refresh() {}

  /**
   * Callers must save before clearing requestChanged, since the flag is passed to save; failures
   * are reported as a SendErrorEvent carrying the module name.
   */
  private void saveRequest(Testcase testcase) {
    try {
      testcase.getRequest().save(requestChanged);
    }
    catch (Exception e) {
      EventController.fire(new SendErrorEvent(this, e.getLocalizedMessage(), null, module.getName(), null));
    }
  }

  @Override
  public void requestFocus() {
    // Focus goes to the tree only for RPC-encoded testcases; otherwise the call does nothing and
    // the superclass is not asked.
    if (getTestcase() != null && getTestcase().isRPCEncoding()) {
      getTree().requestFocus();
    }
  }

  @Override
  protected void setEditorText() {
    // Detaching the listener keeps the base class's loading of the text from setting
    // requestChanged.
    getEditor().getDocument().removeDocumentListener(this);
    super.setEditorText();
    getEditor().getDocument().addDocumentListener(this);
  }

  @Override
  protected String getData() {
    String data = null;
    try {
      data = (getTestcase() == null) ? null : getTestcase().getRequest().getRequest();
    }
    catch (Exception e) {
      EventController.fire(new SendErrorEvent(this, e.getLocalizedMessage(), null, module.getName(), null));
    }
    return data;
  }

  @Override
  protected long lastModified(Testcase testcase) {
    // A missing testcase counts as never modified (0).
    return (testcase == null) ? 0 : testcase.requestLastModified();
  }

  @Override
  public void changedUpdate(DocumentEvent e) {}

  @Override
  public void insertUpdate(DocumentEvent e) {
    // Text edits only set the flag; status and save are handled later in focusLost.
    requestChanged = true;
  }

  @Override
  public void removeUpdate(DocumentEvent e) {
    requestChanged = true;
  }

  @Override
  public void treeNodesChanged(TreeModelEvent e) {
    // Only the first changed child is inspected, and the request counts as changed only when that
    // parameter reports isChanged; the cast assumes every tree child is a Parameter.
    if (((Parameter) e.getChildren()[0]).isChanged()) {
      requestChanged();
    }
  }

  @Override
  public void treeNodesInserted(TreeModelEvent e) {
    requestChanged();
  }

  @Override
  public void treeNodesRemoved(TreeModelEvent e) {
    requestChanged();
  }

  @Override
  public void treeStructureChanged(TreeModelEvent e) {
    requestChanged();
  }

  @Override
  public void focusLost(FocusEvent event) {
    // When the editor loses focus after edits, the testcase gets status 7, its last run date is
    // saved and the testcase tree is notified. The request is saved and the flag cleared only if
    // the text parses, so invalid XML stays flagged and is retried later.
    if (requestChanged) {
      getTestcase().setStatus(7);
      ((AbstractSynchronousTestcase) getTestcase()).saveLastRunDate();
      EventController.fire(new TreeNodeChangedEvent(this, getTestcase()));
      if (reloadRequest()) {
        saveRequest(getTestcase());
        requestChanged = false;
      }
    }
  }

  @Override
  public void focusGained(FocusEvent e) {}

  private void requestChanged() {
    requestChanged = true;
    // The status update and event fire only on the transition to status 7, not on every further
    // tree edit.
    if (getTestcase() != null && getTestcase().getStatus() != 7) {
      getTestcase().setStatus(7);
      ((AbstractSynchronousTestcase) getTestcase()).saveLastRunDate();
      EventController.fire(new TreeNodeChangedEvent(this, getTestcase()));
    }
  }

  /**
   * Parses the editor content into the request and returns true only when no exception occurs.
   * Parse errors give false silently; other failures are also reported as error events.
   */
  private boolean reloadRequest() {
    boolean reloaded = false;
    AbstractSynchronousTestcase testcase = (AbstractSynchronousTestcase) getTestcase();
    try {
      if (testcase.isRPCEncoding()) {
        Document document = getEditor().getXmlDocument();
        // For RPC encoding the parsed root element is reloaded against the request template, and
        // the tree is rebuilt with the listener off so the rebuild does not count as an edit.
        testcase.getRequest().reload(document.getDocumentElement(), testcase.getTemplate().getRequestTemplate());
        getTree().getModel().removeTreeModelListener(this);
        getTree().refresh();
        getTree().getModel().addTreeModelListener(this);
      }
      else {
        // Without RPC encoding the raw text is handed over unparsed.
        testcase.getRequest().reload(getEditor().getText());
      }
      reloaded = true;
    }
    catch (SAXParseException saxe) {}
    catch (Exception e) {
      EventController.fire(new SendErrorEvent(this, e.getLocalizedMessage(), null, module.getName(), null));
      e.printStackTrace();
    }
    return reloaded;
  }

  private void addEventHandler() {
    EventController.register(new EventExecuter() {
      @Override
      public void execute(EventObject event) {
        // Any RefreshRequestTreeEvent rebuilds the tree from the current request.
        getTree().refresh();
      }
    }, RefreshRequestTreeEvent.class);

    EventController.register(new EventExecuter() {
      @Override
      public void execute(EventObject event) throws EventExecutionVetoException {
        // On application closing, an open cell edit is committed first so that it is included in
        // the save.
        if (getTree().getInvokesStopCellEditing() && getTree().isEditing()) {
          getTree().stopEditing();
        }
        if (requestChanged) {
          getTestcase().setStatus(7);
          ((AbstractSynchronousTestcase) getTestcase()).saveLastRunDate();
          // In rpc mode the tree already holds the edits, so the request is saved directly; in xml
          // mode it is saved only if the text parses.
          if ("rpc".equals(getMode()) || reloadRequest()) {
            saveRequest(getTestcase());
          }
        }
      }
    }, ApplicationClosingEvent.class);

    // Every focus query answers the tree itself, so focus traversal never moves out of the tree to
    // another component.
    getTree().setFocusTraversalPolicy(new FocusTraversalPolicy() {
      @Override
      public Component getDefaultComponent(Container focusCycleRoot) {
        return getTree();
      }

      @Override
      public Component getFirstComponent(Container focusCycleRoot) {
        return getTree();
      }

      @Override
      public Component getLastComponent(Container focusCycleRoot) {
        return getTree();
      }

      @Override
      public Component getComponentAfter(Container focusCycleRoot, Component aComponent) {
        return getTree();
      }

      @Override
      public Component getComponentBefore(Container focusCycleRoot, Component aComponent) {
        return getTree();
      }
    });

    addInsertAction();
    addEnterAction();
    addDeleteAction();
    addSetNullAction();
  }

  private void addInsertAction() {
    // Insert adds an item to the selected array, or after the selected array item.
    KeyStroke tabStroke = KeyStroke.getKeyStroke(KeyEvent.VK_INSERT, 0);
    InputMap inputMap = getTree().getInputMap();
    inputMap.put(tabStroke, "ch.e2e.builder.debubgger.requestTree.Insert");
    getTree().getActionMap().put("ch.e2e.builder.debubgger.requestTree.Insert", new AbstractAction() {
      @Override
      public void actionPerformed(ActionEvent e) {
        insertItem();
      }
    });
  }

  private void addEnterAction() {
    // Enter creates the selected record when it is null.
    KeyStroke tabStroke = KeyStroke.getKeyStroke(KeyEvent.VK_ENTER, 0);
    InputMap inputMap = getTree().getInputMap();
    inputMap.put(tabStroke, "ch.e2e.builder.debubgger.requestTree.Enter");
    getTree().getActionMap().put("ch.e2e.builder.debubgger.requestTree.Enter", new AbstractAction() {
      @Override
      public void actionPerformed(ActionEvent e) {
        createItem();
      }
    });
  }

  private void addDeleteAction() {
    // Delete removes the selected array item.
    KeyStroke tabStroke = KeyStroke.getKeyStroke(KeyEvent.VK_DELETE, 0);
    InputMap inputMap = getTree().getInputMap();
    inputMap.put(tabStroke, "ch.e2e.builder.debubgger.requestTree.Delete");
    getTree().getActionMap().put("ch.e2e.builder.debubgger.requestTree.Delete", new AbstractAction() {
      @Override
      public void actionPerformed(ActionEvent e) {
        deleteItem();
      }
    });
  }

  private void addSetNullAction() {
    // Backspace sets the selected parameter's value to null.
    KeyStroke tabStroke = KeyStroke.getKeyStroke(KeyEvent.VK_BACK_SPACE, 0);
    InputMap inputMap = getTree().getInputMap();
    inputMap.put(tabStroke, "ch.e2e.builder.debubgger.requestTree.BackSpace");
    getTree().getActionMap().put("ch.e2e.builder.debubgger.requestTree.BackSpace", new AbstractAction() {
      @Override
      public void actionPerformed(ActionEvent e) {
        setItemNull();
      }
    });
  }

  private void createItem() {
    TreePath selectionPath = getTree().getSelectionPath();
    if (selectionPath != null) {
      Object value = selectionPath.getLastPathComponent();
      // Only a null record is created; after the refresh the same path is selected again.
      if (value instanceof RecordParameter && ((RecordParameter) value).isNull()) {
        ((RecordParameter) value).create();
        getTree().refresh();
        getTree().setSelectionPath(selectionPath);
      }
    }
  }

  private void deleteItem() {
    TreePath selectionPath = getTree().getSelectionPath();
    if (selectionPath != null) {
      Object value = selectionPath.getLastPathComponent();
      // Only array items can be deleted. The index is taken before removal to pick the next
      // selection: the array itself when it becomes empty, the new last item when the last one was
      // removed, otherwise the item that moved into the removed slot. For example, with items a,
      // b, c, deleting c (index 2) selects b at index 1, and deleting a (index 0) selects b, now
      // at index 0.
      if (value instanceof Parameter && ((Parameter) value).isArrayItem()) {
        Parameter paramter = (Parameter) value;
        ArrayParameter parent = (ArrayParameter) paramter.getParent();
        int index = parent.getIndexOfChild(paramter);
        parent.removeItem(paramter);
        if (parent.getChildCount() == 0) {
          selectionPath = selectionPath.getParentPath();
        }
        else {
          if (index == parent.getChildCount()) {
            Object[] path = selectionPath.getPath();
            path[path.length - 1] = parent.getChild(index - 1);
            selectionPath = new TreePath(path);
          }
          else {
            Object[] path = selectionPath.getPath();
            path[path.length - 1] = parent.getChild(index);
            selectionPath = new TreePath(path);
          }
        }
        getTree().refresh();
        getTree().setSelectionPath(selectionPath);
      }
    }
  }

  private void insertItem() {
    TreePath selectionPath = getTree().getSelectionPath();
    if (selectionPath != null) {
      Object value = selectionPath.getLastPathComponent();
      // On an array, an item is appended, the array is expanded, and the new last child is
      // selected via the array's path extended by one element.
      if (value instanceof ArrayParameter) {
        ArrayParameter paramter = (ArrayParameter) value;
        paramter.addItem();
        getTree().refresh();
        getTree().expandPath(selectionPath);
        Object path[] = new Object[selectionPath.getPath().length + 1];
        System.arraycopy(selectionPath.getPath(), 0, path, 0, selectionPath.getPath().length);
        path[selectionPath.getPath().length] = paramter.getChild(paramter.getChildCount() - 1);
        getTree().setSelectionPath(new TreePath(path));
      }
      else if (value instanceof Parameter && ((Parameter) value).isArrayItem()) {
        Parameter parameter = (Parameter) value;
        ArrayParameter parent = (ArrayParameter) parameter.getParent();
        Parameter newItem = parent.insertBehind(parameter);
        getTree().refresh();
        Object path[] = new Object[selectionPath.getParentPath().getPath().length + 1];
        System.arraycopy(selectionPath.getParentPath().getPath(), 0, path, 0, selectionPath.getParentPath().getPath().length);
        path[selectionPath.getParentPath().getPath().length] = newItem;
        getTree().setSelectionPath(new TreePath(path));
      }
    }
  }

  private void setItemNull() {
    TreePath selectionPath = getTree().getSelectionPath();
    if (selectionPath != null) {
      Object value = selectionPath.getLastPathComponent();
      // Any parameter, record or array included, can be nulled this way.
      if (value instanceof Parameter) {
        ((Parameter) value).setValue(null);
        getTree().refresh();
        getTree().setSelectionPath(selectionPath);
      }
    }
  }

  /**
   * Holds two toggle buttons in a ButtonGroup so that only one mode is selected at a time. Their
   * text doubles as the action command that actionPerformed dispatches on. Being non-focusable, a
   * click does not take focus from the editor.
   */
  private static class SwitchModeBar extends CommandBar implements AbstractXmlCodeInspector.CodeInspectionListener {
    private final Map<String, JideToggleButton> buttons = new HashMap<String, JideToggleButton>(2);

    private SwitchModeBar(ActionListener listener) {
      ButtonGroup group = new ButtonGroup();
      JideToggleButton b;
      b = new JideToggleButton("rpc");
      buttons.put("rpc", b);
      b.setFocusable(false);
      b.setSelected(true);
      b.addActionListener(listener);
      group.add(b);
      add(b);
      b = new JideToggleButton("xml");
      buttons.put("xml", b);
      b.setFocusable(false);
      b.addActionListener(listener);
      group.add(b);
      add(b);
    }

    public void setMode(String mode) {
      // Only "rpc" and "xml" are keys; any other mode makes the lookup return null and throws.
      buttons.get(mode).setSelected(true);
    }

    @Override
    public void inspectionStatusChanged(AbstractXmlCodeInspector.CodeInspectionEvent event) {
      // The rpc button is disabled while the XML fails inspection, so text that does not parse
      // cannot be switched into the tree.
      buttons.get("rpc").setEnabled(event.isInspectionSuccessful());
    }
  }
}
