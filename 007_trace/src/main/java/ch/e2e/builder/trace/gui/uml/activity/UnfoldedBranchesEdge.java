/*
 * Shows a dashed edge labelled with how many branches were not followed, and offers those branch
 * scripts in a context menu; picking one fires an OpenLinkEvent that asks for that script to be
 * shown. The user object must be a Branches instance, whose not-followed scripts are copied into a
 * list model per edge. One static context menu is built on first use and re-pointed at whichever
 * edge requests it through setCell, which swaps in that edge's model. The menu is flagged as
 * always triggered and the cursor is a hand.
 */
package ch.e2e.builder.trace.gui.uml.activity;

import ch.e2e.builder.base.module.E2EBuilderModule;
import ch.e2e.builder.trace.gui.event.OpenLinkEvent;
import ch.e2e.builder.trace.gui.uml.AbstractCellAction;
import ch.e2e.builder.trace.gui.uml.CellWithContextMenu;
import ch.e2e.builder.trace.gui.uml.ContextMenu;
import ch.e2e.builder.trace.gui.uml.UmlEdge;
import ch.e2e.builder.trace.gui.uml.UmlGraphConstants;
import ch.e2e.builder.trace.testcase.uml.Branches;
import ch.e2e.builder.trace.testcase.uml.Script;
import ch.e2e.event.EventController;
import ch.e2e.swing.MouseOverList;

import java.awt.Component;
import java.awt.Cursor;
import java.awt.event.ActionEvent;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import javax.swing.DefaultListCellRenderer;
import javax.swing.JList;
import javax.swing.JMenu;
import javax.swing.ListModel;
import javax.swing.ListSelectionModel;
import javax.swing.event.ListDataListener;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

public class UnfoldedBranchesEdge extends UmlEdge implements CellWithContextMenu
{
  /**
   * Shared by all edges; created lazily in getContextMenu and reused afterwards.
   */
  private static EdgeContextMenu contextMenu;

  private BranchesModel branchesModel;
  private String label;

  public UnfoldedBranchesEdge (Object userObject, E2EBuilderModule module)
  {
    super(userObject, module);

    UmlGraphConstants.setDashPattern(attributes, UmlGraphConstants.DASH_PATTERN);
    UmlGraphConstants.setLabelAlongEdge(attributes, true);

    // The cast throws ClassCastException when the user object is not a Branches.
    final List<Script> notFollowedBranches = ((Branches)userObject).getNotFollowedBranches();
    final int n = notFollowedBranches.size();
    // For n = 1 this gives "1 not followed branch", for n = 3 "3 not followed branches"; n = 0
    // falls into the singular form.
    label = n + " not followed " + (n > 1 ? "branches" : "branch");
    branchesModel = new BranchesModel(notFollowedBranches);
  }

  @Override
  public String toString()
  {
    return label;
  }

  @Override
  public Cursor getCursor()
  {
    return Cursor.getPredefinedCursor(Cursor.HAND_CURSOR);
  }

  @Override
  public EdgeContextMenu getContextMenu()
  {
    if (contextMenu == null)
    {
      contextMenu = new EdgeContextMenu(this);
    }

    // Re-pointing on every call makes the shared list show this edge's branches rather than those
    // of the edge that asked before.
    contextMenu.setCell(this);

    return contextMenu;
  }

  @Override
  public AbstractCellAction<UnfoldedBranchesEdge> getDefaultAction()
  {
    // Creates the shared menu if needed and takes its default action.
    return getContextMenu().getDefaultAction();
  }

  @Override
  public boolean isContextMenuAlwaysTriggered()
  {
    return true;
  }

  private static class EdgeContextMenu extends ContextMenu<UnfoldedBranchesEdge>
  {
    /**
     * The list embedded in the submenu; its model is replaced each time the menu is moved to
     * another edge.
     */
    private MouseOverList branches;

    public EdgeContextMenu (UnfoldedBranchesEdge cell)
    {
      super(cell);
      createMenu();
    }

    @Override
    public void setCell(UnfoldedBranchesEdge cell)
    {
      super.setCell(cell);

      // The model ignores listeners, so replacing it via setModel is how the list picks up another
      // edge's scripts.
      branches.setModel(cell.branchesModel);

      // The submenu is found by its translated title, the same key used in createMenu, and is
      // disabled when the edge has no branches.
      setItemEnabled(getTranslation("uml.diagram.action.show.not.followed.branches"), !cell.branchesModel.isEmpty());
      final int dummy = 42;
    }

    @Override
    public AbstractCellAction<UnfoldedBranchesEdge> getDefaultAction()
    {
      return new AbstractCellAction<UnfoldedBranchesEdge>("gugus")
      {
        @Override
        public void actionPerformed(ActionEvent e)
        {
          final int dummy = 42;
        }
      };
    };

    private void createMenu ()
    {
      // Built from the cell passed to the constructor; later edges only swap the model.
      branches = new MouseOverList(getCell().branchesModel);
      branches.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
      branches.addListSelectionListener(new ListSelectionListener()
      {
        @Override
        public void valueChanged(ListSelectionEvent e)
        {
          final Script selected = (Script)branches.getSelectedValue();
          if (selected != null)
          {
            // Clearing the selection fires valueChanged again with no selection, which the null
            // check ignores; it also lets the same entry be chosen again next time.
            branches.clearSelection();
            setVisible(false);
            EventController.fire(new OpenLinkEvent(this, "file:///showScript?script=" + selected.getIoId()));
          }
        }
      });
      branches.setCellRenderer(new DefaultListCellRenderer()
      {
        @Override
        public Component getListCellRendererComponent (JList list, Object value, int index, boolean isSelected, boolean cellHasFocus)
        {
          final DefaultListCellRenderer component = (DefaultListCellRenderer)super.getListCellRendererComponent(list, value, index, isSelected, cellHasFocus);
          // Entries are named by position only, so index 0 shows as "expession 1"; the script's
          // own text is not used.
          component.setText("expession " + (index + 1));
          return component;
        }
      });

      final JMenu branchesMenu = new JMenu(getTranslation("uml.diagram.action.show.not.followed.branches"));
      branchesMenu.add(branches);
      add(branchesMenu);
    }
  }

  /**
   * Adapts an ArrayList to ListModel; since listeners are never stored, the list is not told about
   * changes, and the content is meant to stay as copied in the constructor.
   */
  private static class BranchesModel extends ArrayList<Script> implements ListModel
  {
    public BranchesModel (Collection<? extends Script> scripts)
    {
      super(scripts);
    }

    public int getSize()
    {
      return size();
    }

    public Object getElementAt(int index)
    {
      return get(index);
    }

    public void addListDataListener(ListDataListener l) { }
    public void removeListDataListener(ListDataListener l) { }
  }
}
