/*
 * Shows an iterator flow as a rounded diagram cell, labelled with its first iteration's name and
 * stereotype. Its context menu can show the cell in the tree or open one of its iterations. The
 * constructor accepts only an IteratorFlow and copies its iterations into an IterationModel. All
 * IteratedCells share one static IterationContextMenu, which getContextMenu rebinds to the calling
 * cell each time, swapping in that cell's iteration list. Choosing an entry in the iterations list
 * fires an OpenLinkEvent for a script or a subactivity and closes the menu.
 */
package ch.e2e.builder.trace.gui.uml.activity;

import ch.e2e.builder.base.module.E2EBuilderModule;
import ch.e2e.builder.trace.gui.event.OpenLinkEvent;
import ch.e2e.builder.trace.gui.event.SelectInTreeEvent;
import ch.e2e.builder.trace.gui.uml.AbstractCellAction;
import ch.e2e.builder.trace.gui.uml.CellWithContextMenu;
import ch.e2e.builder.trace.gui.uml.ContextMenu;
import ch.e2e.builder.trace.gui.uml.UmlCell;
import ch.e2e.builder.trace.gui.uml.UmlGraphConstants;
import ch.e2e.builder.trace.testcase.uml.IOUmlObject;
import ch.e2e.builder.trace.testcase.uml.IteratorFlow;
import ch.e2e.builder.trace.testcase.uml.Script;
import ch.e2e.builder.trace.testcase.uml.TransformerFlow;
import ch.e2e.builder.trace.testcase.uml.UmlObject;
import ch.e2e.event.EventController;
import ch.e2e.swing.MouseOverList;

import java.awt.Cursor;
import java.awt.event.ActionEvent;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import javax.swing.JMenu;
import javax.swing.ListModel;
import javax.swing.ListSelectionModel;
import javax.swing.event.ListDataListener;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

/**
 * An <code>IteratedCell</code> is a {@link UmlCell} representing an {@link IteratorFlow}.
 * 
 */
public class IteratedCell extends UmlCell implements CellWithContextMenu {

  /**
   * Created by the first getContextMenu call and shared by every IteratedCell; its cell and list
   * change on each call.
   */
  public static IterationContextMenu contextMenu;
  
  private IterationModel iterationModel;
  private E2EBuilderModule module;
  private String label;

  /**
   * Create a new <code>IteratedCell</code> that lies in the given module.
   * 
   * @see UmlCell#UmlCell(Object)
   */
  public IteratedCell(Object userObject, E2EBuilderModule module) {
    super(userObject);
    // The check runs after super, so a null or non-IteratorFlow user object is rejected with
    // IllegalArgumentException before initialize casts it.
    if (!(userObject instanceof IteratorFlow)) {
      throw new IllegalArgumentException("userObject has to be of class IteratorFlow");
    }
    this.module = module;
    initialize();
  }
  
  /**
   * Get the module this <code>IteratedCell</code> lies in.
   */
  @Override
  public E2EBuilderModule getModule() {
    return this.module;
  }
  
  /**
   * Get the hotspot cursor of this <code>IteratedCell</code>.
   */
  @Override
  public Cursor getCursor() {
    return Cursor.getPredefinedCursor(Cursor.HAND_CURSOR);
  }
  
  /**
   * Get the context menu of this <code>IteratedCell</code>.
   */
  @Override
  public IterationContextMenu getContextMenu() {
    if (contextMenu == null) {
      contextMenu = new IterationContextMenu(this);
    }
    // Rebinding on every call is needed because the single menu may still point at the cell that
    // last opened it.
    contextMenu.setCell(this);
    return contextMenu;
  }
  
  /**
   * Get the default action of this <code>IteratedCell</code>.
   */
  @Override
  public AbstractCellAction<IteratedCell> getDefaultAction() {
    // Goes through getContextMenu so the shared menu is built or rebound first and the default
    // action acts on this cell.
    return getContextMenu().getDefaultAction();
  }

  /**
   * Indicates whether the context menu of this <code>IteratedCell</code> is always triggered.
   */
  @Override
  public boolean isContextMenuAlwaysTriggered() {
    return false;
  }
  
  /**
   * Get the string representation of this <code>IteratedCell</code>.
   */
  @Override
  public String toString() {
    return this.label;
  }
  
  private void initialize() {
    UmlGraphConstants.setRoundedCorners(this.attributes, true);
    
    List<IOUmlObject> iterations = ((IteratorFlow) this.userObject).getIterations();
    this.iterationModel = new IterationModel(iterations);
    
    String stereotype;
    // With no iterations the cell gets no label and no stereotype, so toString returns null.
    if (iterations.isEmpty()) {
      this.label = null;
      stereotype = null;
    } else {
      IOUmlObject firstIteration = iterations.get(0);
      this.label = firstIteration.getName();
      stereotype = firstIteration.getStereotype();
    }
    UmlGraphConstants.setStereotype(this.attributes, stereotype);
    UmlGraphConstants.setRuntime(this.attributes, null);
  }

  /**
   * Represents a context menu for this cell.
   * 
   */
  private static class IterationContextMenu extends ContextMenu<IteratedCell> {

    private MouseOverList iterations;

    public IterationContextMenu(IteratedCell cell) {
      super(cell);
      createMenu();
    }

    @Override
    public void setCell(IteratedCell cell) {
      // The list model is swapped before the cell is set. The iterations entry is disabled when
      // this cell has no iterations to show.
      this.iterations.setModel(cell.iterationModel);
      super.setCell(cell);
      setItemEnabled(getTranslation("uml.diagram.action.show.iterations"), !cell.iterationModel.isEmpty());
    }

    private void createMenu() {
      addDefaultItem(
          new AbstractCellAction<IteratedCell>(getTranslation("uml.diagram.action.show.in.tree")) {
            @Override
            public void actionPerformed(ActionEvent e) {
              Object o = getCell().getUserObject();
              if (o instanceof UmlObject) {
                EventController.fire(new SelectInTreeEvent(getCell(), (UmlObject) o));
              }
            }
          }, ACCELERATOR_SHOW_IN_TREE);
      
      this.iterations = new MouseOverList(getCell().iterationModel);
      this.iterations.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
      this.iterations.addListSelectionListener(new ListSelectionListener() {
        @Override
        public void valueChanged(ListSelectionEvent e) {
          // Open the script of a transformer flow, else open the subactivity.
          IOUmlObject selected = (IOUmlObject) IterationContextMenu.this.iterations.getSelectedValue();
          if (selected != null) {
            // A transformer flow without a script opens nothing, but the selection is still
            // cleared and the menu hidden below.
            if ((Object) selected instanceof TransformerFlow) {
              Script script = ((TransformerFlow) (Object) selected).getScript();
              if (script != null) {
                EventController.fire(new OpenLinkEvent(getCell(), "file:///showScript?script=" + script.getIoId()));
              }
            } else {
              EventController.fire(new OpenLinkEvent(getCell(),
                  "file:///openActivity?activity=" + selected.getOriginalName()));
            }
            // Clearing the selection fires valueChanged again with no selected value, which the
            // null check above skips. It also lets the same entry be chosen again next time.
            IterationContextMenu.this.iterations.clearSelection();
            setVisible(false);
          }
        }
      });
      JMenu iterationMenu = new JMenu(getTranslation("uml.diagram.action.show.iterations"));
      iterationMenu.add(this.iterations);
      add(iterationMenu);
    }
  }

  /**
   * A list model for the iterated objects.
   * 
   */
  private static class IterationModel extends ArrayList<IOUmlObject> implements ListModel {

    /**
     * ArrayList's copy constructor takes a snapshot, so later changes to the flow's iterations do
     * not reach the list.
     */
    private IterationModel(Collection<? extends IOUmlObject> c) {
      super(c);
    }
    
    @Override
    public int getSize() {
      return size();
    }

    @Override
    public Object getElementAt(int index) {
      return get(index);
    }

    /**
     * Listeners are dropped, so a list showing this model is never told of changes; here the model
     * is only filled in its constructor.
     */
    @Override
    public void addListDataListener(ListDataListener l) {
      // sorry, no events
    }

    @Override
    public void removeListDataListener(ListDataListener l) {
      // sorry, no events
    }
  }
}
