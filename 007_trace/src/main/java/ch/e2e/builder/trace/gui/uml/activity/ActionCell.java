/*
 * Builds the graph cell for an action node of an activity diagram and the context menu it offers.
 * The constructor styles the cell from its user object: it sets the background by error state,
 * mock status and child count, and collects the Data entries of an Adapter's inputs and outputs
 * into a list model. One static ActionContextMenu is created on the first request and handed
 * through setCell to whichever cell asks. setCell shows, hides and enables the items and picks the
 * default item for that cell. Menu actions do their work by firing events through EventController.
 */
package ch.e2e.builder.trace.gui.uml.activity;

import ch.e2e.builder.base.module.E2EBuilderModule;
import ch.e2e.builder.trace.gui.event.MockBackendEvent;
import ch.e2e.builder.trace.gui.event.OpenLinkEvent;
import ch.e2e.builder.trace.gui.event.SelectInTreeEvent;
import ch.e2e.builder.trace.gui.uml.AbstractCellAction;
import ch.e2e.builder.trace.gui.uml.CellWithContextMenu;
import ch.e2e.builder.trace.gui.uml.ContextMenu;
import ch.e2e.builder.trace.gui.uml.UmlCell;
import ch.e2e.builder.trace.gui.uml.UmlGraphConstants;
import ch.e2e.builder.trace.testcase.AbstractSynchronousTestcaseRoot;
import ch.e2e.builder.trace.testcase.uml.Adapter;
import ch.e2e.builder.trace.testcase.uml.AdapterIO;
import ch.e2e.builder.trace.testcase.uml.Data;
import ch.e2e.builder.trace.testcase.uml.DataContainer;
import ch.e2e.builder.trace.testcase.uml.GenericFlow;
import ch.e2e.builder.trace.testcase.uml.Message;
import ch.e2e.builder.trace.testcase.uml.Script;
import ch.e2e.builder.trace.testcase.uml.TransformerFlow;
import ch.e2e.builder.trace.testcase.uml.UmlObject;
import ch.e2e.event.EventController;
import ch.e2e.resource.ImageLoader;
import ch.e2e.swing.MouseOverList;

import java.awt.Color;
import java.awt.Cursor;
import java.awt.event.ActionEvent;
import java.util.ArrayList;

import javax.swing.Icon;
import javax.swing.JMenu;
import javax.swing.ListModel;
import javax.swing.ListSelectionModel;
import javax.swing.event.ListDataListener;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

public class ActionCell extends UmlCell implements CellWithContextMenu
{

	/**
	 * Shared by every ActionCell; getContextMenu rebinds it on each call, so its item state
	 * matches the cell that asked last.
	 */
	private static ActionContextMenu contextMenu;

	private E2EBuilderModule module;

	private AdapterIOModel adapterIOModel;

	/**
	 * Set only when the user object reports errors; while it is null, setCell hides the show-error
	 * item.
	 */
	private Message errorMessage;

	private static final String SUBACTIVITY_ICON = "ch/e2e/builder/trace/images/ActionWithSubactivity.gif";

	public ActionCell(Object userObject, E2EBuilderModule module)
	{
		super(userObject);
		// The module must be assigned before initialize runs, because adjustErrorColor reads its
		// ignore-caught-errors setting.
		this.module = module;
		initialize();
		initializeAdapterIO();
	}

	public E2EBuilderModule getModule()
	{
		return module;
	}

	@Override
	public Cursor getCursor()
	{
		return Cursor.getPredefinedCursor(Cursor.HAND_CURSOR);
	}

	public ActionContextMenu getContextMenu()
	{
		// Created on the first call with this cell; setCell still runs on every call, so a menu
		// first built for another cell is moved to this one.
		if (contextMenu == null)
		{
			contextMenu = new ActionContextMenu(this);
		}
		contextMenu.setCell(this);
		return contextMenu;
	}

	public AbstractCellAction<ActionCell> getDefaultAction()
	{
		// Goes through getContextMenu so the default item is recomputed for this cell's user
		// object type.
		return getContextMenu().getDefaultAction();
	}

	public boolean isContextMenuAlwaysTriggered()
	{
		return false;
	}

	protected void setToolTipText()
	{
		UmlGraphConstants.setToolTipText(getAttributes(), userObject.toString());
	}

	/**
	 * Colour precedence: an object with errors wins over a mock adapter, a mock adapter over a
	 * childless object, and only the rest get ACTION_COLOR. With errors, the colour is decided by
	 * the object itself when it caused the error, otherwise by the parent of the error message it
	 * finds. In both cases the background changes only for caught errors.
	 */
	private void initialize()
	{
		UmlGraphConstants.setRoundedCorners(getAttributes(), true);
		setIcon();
		setToolTipText();

		if (userObject instanceof UmlObject)
		{
			UmlObject object = (UmlObject) userObject;

			if (object.hasErrors())
			{
				errorMessage = object.findErrorMessage();
				if (object.hasCausedError())
				{
					adjustErrorColor(object);
				}
				else
				{
					// If no error message is found, no colour is set and errorMessage stays null.
					if (errorMessage != null)
					{
						adjustErrorColor(errorMessage.getParent());
					}
				}
			}
			else if (object instanceof Adapter && ((Adapter) object).isMockup())
			{
				UmlGraphConstants.setBackground(attributes, UmlGraphConstants.MOCK_ADAPTER_COLOR);
			}
			else if (object.getChildCount() == 0)
			{
				UmlGraphConstants.setBackground(attributes, UmlGraphConstants.NO_TRACE_COLOR);
			}
			else
			{
				UmlGraphConstants.setBackground(attributes, UmlGraphConstants.ACTION_COLOR);
			}

		}
	}

	/**
	 * Only ERROR_CAUGHT objects get a colour here: CAUGHT_ERROR_COLOR normally, or plain
	 * ACTION_COLOR when the module ignores caught errors, so such cells look like ordinary
	 * actions.
	 */
	private void adjustErrorColor(UmlObject object)
	{
		if (object.getErrorHandling().equals(UmlObject.ErrorHandling.ERROR_CAUGHT))
		{
			Color color = module.isIgnoreCaughtErrors() ? UmlGraphConstants.ACTION_COLOR : UmlGraphConstants.CAUGHT_ERROR_COLOR;
			UmlGraphConstants.setBackground(attributes, color);
		}
	}

	/**
	 * Only GenericFlow user objects get an icon, the subactivity image at the bottom right; for
	 * any other object no icon or position attribute is written.
	 */
	private void setIcon()
	{
		Icon icon = null;
		UmlGraphConstants.IconPosition iconPos = UmlGraphConstants.IconPosition.TOP_RIGHT;

		if (userObject instanceof GenericFlow)
		{
			icon = ImageLoader.loadIcon(SUBACTIVITY_ICON, false);
			iconPos = UmlGraphConstants.IconPosition.BOTTOM_RIGHT;
		}

		if (icon != null)
		{
			UmlGraphConstants.setIconPosition(getAttributes(), iconPos);
			UmlGraphConstants.setIcon(getAttributes(), icon);
		}
	}

	/**
	 * Flattens each AdapterIO child's input entries, then its output entries, into one list in
	 * child order; a non-Adapter object leaves the model empty, which disables the adapter IO
	 * item. For example, children with 2 inputs plus 1 output and with 0 inputs plus 3 outputs
	 * give six entries, the first child's three before the second's three. Each container child is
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
				Object child = adapter.getChild(i);
				if (child instanceof AdapterIO)
				{
					AdapterIO adapterIO = (AdapterIO) child;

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

	private static class ActionContextMenu extends ContextMenu<ActionCell>
	{
		private MouseOverList adapterIOList;

		public ActionContextMenu(ActionCell cell)
		{
			super(cell);

			createMenu();
		}

		/**
		 * Runs each time the shared menu is handed to a cell: it swaps in that cell's adapter IO
		 * model and recomputes the default item and every item's visibility and enabled state, so
		 * nothing carries over from the previous cell.
		 */
		public void setCell(ActionCell cell)
		{
			super.setCell(cell);
			adapterIOList.setModel(cell.adapterIOModel);

			// TransformerFlow is tested before GenericFlow, so an object matching both defaults to
			// the script item; anything else defaults to selecting it in the tree.
			if (cell.userObject instanceof TransformerFlow)
			{
				setDefaultItem(getTranslation("uml.diagram.action.show.action.script"));
			}
			else if (cell.userObject instanceof GenericFlow)
			{
				setDefaultItem(getTranslation("uml.diagram.action.show.subactivity"));
			}
			else
			{
				setDefaultItem(getTranslation("uml.diagram.action.show.in.tree"));
			}
			setItemVisible(getTranslation("uml.diagram.action.show.action.script"), cell.userObject instanceof TransformerFlow);
			setItemVisible(getTranslation("uml.diagram.action.show.subactivity"), cell.userObject instanceof GenericFlow);
			String name = getTranslation("uml.diagram.action.show.adapterIO");
			setItemVisible(name, cell.userObject instanceof Adapter);
			setItemEnabled(name, cell.userObject instanceof Adapter && !cell.adapterIOModel.isEmpty());
			name = getTranslation("uml.diagram.action.mock.backend.manually");
			// Manual backend mocking is offered only for an Adapter whose path begins at an
			// AbstractSynchronousTestcaseRoot; getPath()[0] is that first path element.
			boolean flag = cell.userObject instanceof Adapter && (((Adapter) cell.userObject).getPath()[0] instanceof AbstractSynchronousTestcaseRoot);
			setItemVisible(name, flag);
			setItemEnabled(name, flag);
			setItemVisible(getTranslation("uml.diagram.action.show.error"), cell.errorMessage != null);
		}

		private void createMenu()
		{

			// Items are registered under their translated labels, and setCell addresses them by
			// the same translated labels.
			AbstractCellAction<ActionCell> action = new AbstractCellAction<ActionCell>(getTranslation("uml.diagram.action.show.in.tree"))
			{

				public void actionPerformed(ActionEvent e)
				{
					Object o = getCell().getUserObject();

					if (o instanceof UmlObject)
					{
						EventController.fire(new SelectInTreeEvent(getCell(), (UmlObject) o));
					}
				}
			};
			addDefaultItem(action, ACCELERATOR_SHOW_IN_TREE);

			action = new AbstractCellAction<ActionCell>(getTranslation("uml.diagram.action.show.action.script"))
			{
				public void actionPerformed(ActionEvent e)
				{
					// The cast relies on this item being visible only for TransformerFlow cells; a
					// missing script gives an empty script parameter in the link.
					TransformerFlow flow = (TransformerFlow) getCell().getUserObject();
					Script script = flow.getScript();

					EventController.fire(new OpenLinkEvent(getCell(), "file:///showScript?script=" + (script == null ? "" : script.getIoId())));
				}
			};
			addItem(action);

			action = new AbstractCellAction<ActionCell>(getTranslation("uml.diagram.action.show.subactivity"))
			{
				public void actionPerformed(ActionEvent e)
				{
					EventController.fire(new OpenLinkEvent(getCell(), "file:///openActivity?activity=" + ((GenericFlow)getCell().getUserObject()).getOriginalName()));
				}
			};
			addItem(action);

			// Starts with the model of the cell passed to the constructor; setCell swaps in each
			// later cell's model.
			adapterIOList = new MouseOverList(getCell().adapterIOModel);
			adapterIOList.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
			adapterIOList.addListSelectionListener(new ListSelectionListener()
			{
				public void valueChanged(ListSelectionEvent e)
				{
					// clearSelection below fires valueChanged again with nothing selected, and
					// this null check ends that second call without firing another event.
					Data data = (Data) adapterIOList.getSelectedValue();
					if (data != null)
					{
						EventController.fire(new OpenLinkEvent(this, "file:///addToWatches?entry=" + data.getValue()));
						// Hides the enclosing context menu after a pick; clearing the selection
						// lets the same entry be picked again next time.
						setVisible(false);
						adapterIOList.clearSelection();
					}

				}
			});

			JMenu adapterIOMenu = new JMenu(getTranslation("uml.diagram.action.show.adapterIO"));
			adapterIOMenu.add(adapterIOList);
			add(adapterIOMenu);

			action = new AbstractCellAction<ActionCell>(getTranslation("uml.diagram.action.mock.backend.manually"))
			{
				public void actionPerformed(ActionEvent e)
				{
					EventController.fire(new MockBackendEvent(this, (Adapter) getCell().getUserObject()));
				}
			};
			addItem(action);

			action = new AbstractCellAction<ActionCell>(getTranslation("uml.diagram.action.show.error"))
			{
				public void actionPerformed(ActionEvent e)
				{
					// errorMessage is non-null here only because setCell hides this item whenever
					// it is null.
					EventController.fire(new OpenLinkEvent(this, "file:///addToWatches?entry=" + getCell().errorMessage.getName()));
				}
			};
			addItem(action);
		}
	}

	// Static list model: the contents are filled once, so listeners are never notified
	private static class AdapterIOModel extends ArrayList<Data> implements ListModel
	{
		public void addListDataListener(ListDataListener l)
		{
		}

		/**
		 * Exposes the ArrayList contents in insertion order, so list indexes follow the order
		 * built by initializeAdapterIO.
		 */
		public int getSize()
		{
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
