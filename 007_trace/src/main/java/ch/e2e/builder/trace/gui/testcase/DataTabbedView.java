/*
 * Shows a testcase's data in one of two cards: a tree for RPC-encoded testcases, or an XML editor
 * for all other testcases. setTestcase checks whether anything changed by comparing the testcase
 * and the subclass's lastModified stamp with the values kept from the last refresh. When something
 * changed, it reloads the editor text from getData and shows the matching card. Subclasses supply
 * the tree, the text and the timestamp.
 */
package ch.e2e.builder.trace.gui.testcase;

import ch.e2e.builder.base.module.E2EBuilderModule;
import ch.e2e.builder.trace.gui.watch.WatchTreeModel;
import ch.e2e.builder.trace.testcase.Testcase;
import ch.e2e.swing.Tree;

import java.awt.BorderLayout;
import java.awt.CardLayout;

import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.SwingUtilities;

public abstract class DataTabbedView extends JPanel implements TabbedView {
  
  /**
   * These names serve both as CardLayout card keys and as values of the mode field.
   */
  protected static final String MODE_RPC = "rpc";
  protected static final String MODE_XML = "xml";
  
  protected E2EBuilderModule module;
  private Tree tree;
  private JPanel editorPanel;
  private AbstractXmlCodeEditor editor;
  private Testcase testcase;
  private boolean selected;
  /**
   * Stamp from lastModified(testcase) recorded at the last setEditorText; compared in setTestcase
   * to detect changed data.
   */
  private long lastModified = 0;
  /**
   * Reused by setEditorText with invokeAndWait, so that calls from outside the event thread still
   * write the editor on it.
   */
  private Runnable textSetter;
  private JPanel dataPanel;
  private String mode = MODE_RPC;
  
  public DataTabbedView(E2EBuilderModule module, boolean editable) {
    super(new BorderLayout());
    this.module = module;
    this.textSetter = new Runnable() {
      @Override
      public void run() {
        getEditor().setText(getData());
      }
    };
    // createGui calls the abstract createTree while this constructor runs, so subclass fields are
    // not yet initialised when createTree executes.
    createGui(editable);
  }
  
  private void createGui(boolean editable) {
    // The first card added (the tree) is shown by default, which matches the initial MODE_RPC
    // value of mode.
    dataPanel = new JPanel(new CardLayout());
    add(dataPanel, BorderLayout.CENTER);
    tree = createTree();
    dataPanel.add(new JScrollPane(tree), MODE_RPC);
    editor = createEditor(editable);
    editorPanel = new JPanel(new BorderLayout());
    editorPanel.add(editor, BorderLayout.CENTER);
    dataPanel.add(editorPanel, MODE_XML);
  }

  private AbstractXmlCodeEditor createEditor(boolean editable) {
    AbstractXmlCodeEditor editor = AbstractXmlCodeEditor.createEditor(false);
    editor.setEditable(editable);
    editor.setVirtualSpaceAllowed(false);
    editor.setFontSize(getFont().getSize());
    return editor;
  }
  
  @Override
  public void setTestcase(Testcase testcase) {
    // A null testcase is stored but never counts as a change. A different testcase, or the same
    // one with a new stamp, triggers a refresh. The same testcase with an equal stamp does
    // nothing.
    boolean changed = testcase != null && (lastModified(testcase) != lastModified || !testcase.equals(this.testcase));
    this.testcase = testcase;
    if (changed) {
      // The editor text is reloaded even for RPC testcases, and this call also stores the new
      // stamp.
      setEditorText();
      if (testcase.isRPCEncoding()) {
        ((WatchTreeModel) tree.getModel()).setRoot(testcase);
        tree.refresh();
        setMode(MODE_RPC);
      } else {
        setMode(MODE_XML);
      }
    }
  }
  
  protected String getMode() {
    return mode;
  }
  
  protected void setMode(String mode) {
    this.mode = mode;
    ((CardLayout) dataPanel.getLayout()).show(dataPanel, mode);
  }
  @Override
  public void setRoot(Object root) {
  }

  public Testcase getTestcase() {
    return testcase;
  }
  
  @Override
  public Object getPrintableObject() {
    // The choice follows the testcase's encoding, not the card currently shown through setMode.
    return testcase == null ? null : testcase.isRPCEncoding() ? tree : editor;
  }

  @Override
  public void setSelected(boolean selected) {
    this.selected = selected;
  }

  public boolean isSelected() {
    return selected;
  }
  
 @Override
  public void setVisible(boolean aFlag) {
    super.setVisible(aFlag);
  }
  
  protected abstract Tree createTree();
  
  protected abstract String getData();

  protected abstract long lastModified(Testcase dt);
 
  public JPanel getEditorPanel() {
    return editorPanel;
  }
  
  protected Tree getTree() {
    return tree;
  }
  
  protected AbstractXmlCodeEditor getEditor() {
    return editor;
  }
  
  /**
   * On the event thread the text is set directly. Otherwise invokeAndWait blocks until textSetter
   * has run, and any exception from it is only printed. The stamp is recorded in both cases, using
   * the current testcase, which may be null when a subclass calls this.
   */
  protected void setEditorText() {
    if (SwingUtilities.isEventDispatchThread()) {
      getEditor().setText(getData());
    } else {
      try {
        SwingUtilities.invokeAndWait(textSetter);
      } catch (Exception e) {
        e.printStackTrace();
      }
    }
    lastModified = lastModified(testcase);
  }
}
