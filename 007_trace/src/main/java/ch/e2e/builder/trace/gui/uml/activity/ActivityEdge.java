/*
 * Builds a diagram edge whose user object may be a Script, GenericFlow or Adapter, together with
 * the context menu offered on it. The constructor collects the Data entries of an Adapter's
 * AdapterIO inputs and outputs into a list model, taking each child's inputs before its outputs.
 * One static EdgeContextMenu serves all edges. Each getContextMenu call rebinds it through
 * setCell, which toggles items by user object type. Menu actions fire OpenLinkEvents through
 * EventController, and picking an adapter IO entry asks for its value to be added to watches.
 */
package ch.e2e.builder.trace.gui.uml.activity;

import ch.e2e.builder.base.module.E2EBuilderModule;
import ch.e2e.builder.trace.gui.event.OpenLinkEvent;
import ch.e2e.builder.trace.gui.uml.AbstractCellAction;
import ch.e2e.builder.trace.gui.uml.CellWithContextMenu;
import ch.e2e.builder.trace.gui.uml.ContextMenu;
import ch.e2e.builder.trace.gui.uml.UmlEdge;
import ch.e2e.builder.trace.testcase.uml.Adapter;
import ch.e2e.builder.trace.testcase.uml.AdapterIO;
import ch.e2e.builder.trace.testcase.uml.Data;
import ch.e2e.builder.trace.testcase.uml.DataContainer;
import ch.e2e.builder.trace.testcase.uml.GenericFlow;
import ch.e2e.builder.trace.testcase.uml.Script;
import ch.e2e.builder.trace.testcase.uml.UmlObject;
import ch.e2e.event.EventController;
import ch.e2e.swing.MouseOverList;

import java.awt.Cursor;
import java.awt.event.ActionEvent;
import java.util.ArrayList;

import javax.swing.JMenu;
import javax.swing.ListModel;
import javax.swing.ListSelectionModel;
import javax.swing.event.ListDataListener;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

public class ActivityEdge extends UmlEdge implements CellWithContextMenu
{

	private static EdgeContextMenu contextMenu;

	private AdapterIOModel adapterIOModel;

	public ActivityEdge(Object userObject, E2EBuilderModule module)
	{
		// Passes a null label on to UmlEdge.
		this(userObject, null, module);
	}

	public ActivityEdge(Object userObject, String label, E2EBuilderModule module)
	{
		super(userObject, label, module);
		initializeAdapterIO();
	}

	/**
	 * For each AdapterIO child, input entries come before output entries. A non-Adapter object
	 * leaves the model empty, which keeps the adapter IO item disabled. Container children are
	 * cast to Data, so any other child type throws ClassCastException.
	 */
	private void initializeAdapterIO()
	{
		adapterIOModel = new AdapterIOModel();

		if (userObject instanceof Adapter)
		{
			Adapter adapter = (Adapter) userObject;
			int nChildren = adapter.getChildCount();

			for (int i = 0; i < nChildren; i++)
			{
				if (adapter.getChild(i) instanceof AdapterIO)
				{
					AdapterIO adapterIO = (AdapterIO) adapter.getChild(i);

					DataContainer container = adapterIO.getInput();
					if (container != null)
					{
						int n = container.getChildCount();

						for (int j = 0; j < n; j++)
						{
							adapterIOModel.add((Data) container.getChild(j));
						}
					}
					container = adapterIO.getOutput();
					if (container != null)
					{
						int n = container.getChildCount();

						for (int j = 0; j < n; j++)
						{
							adapterIOModel.add((Data) container.getChild(j));
						}
					}
				}
			}
		}
	}
	/**
	 * Only the three user object types that have a matching menu item get the hand cursor; every
	 * other edge returns null.
	 */
	public Cursor getCursor()
	{
		Cursor cursor = null;
		if (userObject instanceof Script || userObject instanceof GenericFlow || userObject instanceof Adapter)
		{
			cursor = Cursor.getPredefinedCursor(Cursor.HAND_CURSOR);
		}
		return cursor;
	}

	/**
	 * Created once and shared by all edges; setCell on every call moves it to this edge and
	 * refreshes its items.
	 */
	public EdgeContextMenu getContextMenu()
	{
		if (contextMenu == null)
		{
			contextMenu = new EdgeContextMenu(this);
		}
		contextMenu.setCell(this);
		return contextMenu;
	}

	public AbstractCellAction<ActivityEdge> getDefaultAction()
	{
		return getContextMenu().getDefaultAction();
	}

	public boolean isContextMenuAlwaysTriggered()
	{
		return false;
	}

	private static class EdgeContextMenu extends ContextMenu<ActivityEdge>
	{
		private MouseOverList adapterIOList;

		public EdgeContextMenu(ActivityEdge cell)
		{
			super(cell);

			createMenu();
		}

		public void setCell(ActivityEdge cell)
		{
			super.setCell(cell);
			adapterIOList.setModel(cell.adapterIOModel);

			// setDefaultItem is called only for Script and GenericFlow; for any other user object
			// this call leaves the default unchanged.
			if (cell.userObject instanceof Script)
			{
				setDefaultItem(getTranslation("uml.diagram.action.show.action.script"));
			}
			else if (cell.userObject instanceof GenericFlow)
			{
				setDefaultItem(getTranslation("uml.diagram.action.show.activity"));
			}
			setItemVisible(getTranslation("uml.diagram.action.show.action.script"), cell.getUserObject() instanceof Script);
			setItemVisible(getTranslation("uml.diagram.action.show.activity"), cell.getUserObject() instanceof GenericFlow);

			String name = getTranslation("uml.diagram.action.show.adapterIO");
			setItemVisible(name, cell.userObject instanceof Adapter);
			setItemEnabled(name, cell.userObject instanceof Adapter && !cell.adapterIOModel.isEmpty());
		}

		private void createMenu()
		{
			AbstractCellAction<ActivityEdge> action = new AbstractCellAction<ActivityEdge>(getTranslation("uml.diagram.action.show.action.script"))
			{
				public void actionPerformed(ActionEvent e)
				{
					Object script = getCell().getUserObject();

					if (script instanceof Script)
					{
						EventController.fire(new OpenLinkEvent(this, "file:///showScript?script=" + ((Script) script).getIoId()));
					}
				}
			};
			addItem(action);

			action = new AbstractCellAction<ActivityEdge>(getTranslation("uml.diagram.action.show.activity"))
			{
				public void actionPerformed(ActionEvent e)
				{
					// The cast to UmlObject supplies getOriginalName; this item is visible only
					// for GenericFlow edges.
					EventController.fire(new OpenLinkEvent(this, "file:///openActivity?activity=" + ((UmlObject) getCell().getUserObject()).getOriginalName()));
				}
			};
			addItem(action);

			adapterIOList = new MouseOverList(getCell().adapterIOModel);
			adapterIOList.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
			adapterIOList.addListSelectionListener(new ListSelectionListener()
			{
				public void valueChanged(ListSelectionEvent e)
				{
					// clearSelection below triggers a second valueChanged with no selection, which
					// this null check ignores.
					Data data = (Data) adapterIOList.getSelectedValue();
					if (data != null)
					{
						EventController.fire(new OpenLinkEvent(this, "file:///addToWatches?entry=" + data.getValue()));
						// Hides the enclosing menu and clears the selection so the same entry can
						// be chosen again.
						setVisible(false);
						adapterIOList.clearSelection();
					}

				}
			});

			JMenu adapterIOMenu = new JMenu(getTranslation("uml.diagram.action.show.adapterIO"));
			adapterIOMenu.add(adapterIOList);
			add(adapterIOMenu);

		}
	}

	// Static list model: the contents are filled once, so listeners are never notified
	private static class AdapterIOModel extends ArrayList<Data> implements ListModel
	{
		public void addListDataListener(ListDataListener l)
		{
		}

		public int getSize()
		{
			// Backs the list view with the ArrayList contents in insertion order.
			return this.size();
		}

		public Object getElementAt(int index)
		{
			return this.get(index);
		}

		public void removeListDataListener(ListDataListener l)
		{
		}
	}
}
