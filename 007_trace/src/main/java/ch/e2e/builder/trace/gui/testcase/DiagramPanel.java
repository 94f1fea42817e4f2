/*
 * Scroll pane that builds a UML graph for a testcase only when needed. setTestcase sets a dirty
 * flag when the testcase or its run date changes. showDiagram rebuilds through the abstract
 * createGraph only while that flag is set and a testcase exists, then clears it. saveDiagramLayout
 * writes the graph's layout into the testcase's graph folder under the diagram name. The
 * ProjectListener callbacks do nothing.
 */
package ch.e2e.builder.trace.gui.testcase;

import ch.e2e.builder.base.project.event.ProjectEvent;
import ch.e2e.builder.base.project.event.ProjectListener;
import ch.e2e.builder.trace.E2ETraceModule;
import ch.e2e.builder.trace.gui.uml.UmlGraph;
import ch.e2e.builder.trace.testcase.Testcase;
import ch.e2e.event.EventExecutionVetoException;

import java.awt.Point;
import java.io.File;
import java.io.FileNotFoundException;

import javax.swing.JComponent;
import javax.swing.JScrollPane;

public abstract class DiagramPanel extends JScrollPane implements ProjectListener, Logging {
  
  protected static final int MAX_NAME_LENGTH = 30;
  
  private Testcase testcase;
  private boolean dirty;
  private String uri = null;
  private UmlGraph graph;
  private E2ETraceModule	module; 
  private String diagramName;
  /**
   * Run date of the current testcase, or -1 when none is set.
   */
  private long runDate = -1;

  protected DiagramPanel(E2ETraceModule module, String diagramName) {
    this.module = module;
    this.diagramName = diagramName;
    createGui();
  }
  
  
  /**
   * The dirty flag is cleared only after the new graph is installed in the viewport, so a failing
   * createGraph leaves the panel dirty for the next call.
   */
  protected void showDiagram() {
    if (getTestcase() != null && isDirty()) {
      graph = createGraph();
      setViewportView(graph);
      setDirty(false);
    }
  }
  
  public E2ETraceModule getModule() {
    return module;
  }
  
  public String getDiagramName() {
    return diagramName; 
  }

  /**
   * Null until showDiagram has built a graph.
   */
  public Object getPrintableObject() {
    return getComponent();
  }

  public String getUri() {
    return uri;
  }

  public JComponent getComponent() {
    return graph;
  }

  protected UmlGraph getGraph() {
    return graph;
  }

  public void setActive(boolean value) {
  }

  public void setTestcase(Testcase testcase) {
    // Dirty is sticky: once set it stays set until showDiagram clears it. Passing null, or the
    // same testcase with the same run date, leaves the flag as it was; a new testcase or a new run
    // date sets it.
    setDirty(isDirty() || testcase != null && (!testcase.equals(this.testcase) || runDate != testcase.getRunDate()));
    this.testcase = testcase;
    runDate = testcase == null ? -1 : testcase.getRunDate();
  }

  boolean isDirty() {
    return dirty;
  }
  
  void setDirty(boolean dirty) {
    this.dirty = dirty;
  }
  
  /**
   * Cuts the name at its last ".graph", so "flow.graph" becomes "flow" and "a.graph.bak" becomes
   * "a". Because the check is index > 0, a name that starts with ".graph" stays unchanged.
   */
  protected String createPrettyName(String name) {
    int index = name.lastIndexOf(".graph");
    if (index > 0) {
      name = name.substring(0, index);
    }
    return name;
  }

  public void saveDiagramLayout() {
    if (testcase != null) {
      File targetFolder = testcase.getGraphFolder();
      if (targetFolder.exists()) {
        try {
          // A layout is written only when the graph is newer than the testcase's run; a
          // FileNotFoundException is logged and otherwise ignored.
          if (graph != null && graph.getRunDate() > testcase.getRunDate()) {
            graph.saveLayout(new File(targetFolder, getDiagramName()));
          }
        } catch (FileNotFoundException e) {
          logger.severe("Caught a " + e.getClass().getName() + ": " + e.getMessage());
          logger.throwing(getClass().getName(), "", e);
        }
      }
    }
  }

  /**
   * Returns null by default, so scrollToVisible does nothing unless a subclass maps model objects
   * to cells.
   */
  protected Object getCell(Object dataModelObject) {
    return null;
  }

  // select the graph node and scroll it into the visible view-port area
  public void scrollToVisible(Object dataModelObject) {
    Object cell = getCell(dataModelObject);
    if (cell != null) {
      graph.setSelectionCell(cell);
      // The cell is always selected, but the view scrolls only while a vertical scroll bar is
      // shown.
      if (getVerticalScrollBar().isVisible()) {
        graph.scrollCellToVisible(cell);
      }
    }
  } 

  protected void setViewPosition(Point point) {
    getViewport().setViewPosition(point);
  }
  

  protected abstract UmlGraph createGraph();

  protected Testcase getTestcase() {
    return testcase;
  }
  
  
  private void createGui() {
  }
  public void doBeforeChanging(ProjectEvent projectEvent) throws EventExecutionVetoException {
  }

  
  // *** ProjectListener's methods *** //
  public void projectSettingsChange(ProjectEvent projectEvent) {
  }

  public void doBeforeProjectOpen(ProjectEvent projectEvent) {
  }

  public void doAfterProjectOpen(ProjectEvent projectEvent) {
  }

  public void projectOpened(ProjectEvent projectEvent) {
  }
}
