/*
 * Base class for sequence-diagram message edges. The constructor attaches the ports and pins the
 * edge in place. It then has the subclass fill two list models: one for parameters and one for
 * adapter input or output. Every message edge shares one context menu, and each request rebinds
 * that menu to the asking cell, which swaps in that cell's models and adjusts item text,
 * visibility and enabling. Picking a list entry or a menu item fires an OpenLinkEvent or a
 * SelectInTreeEvent through EventController rather than acting directly.
 */
package ch.e2e.builder.trace.gui.uml.sequence;

import ch.e2e.builder.base.module.E2EBuilderModule;
import ch.e2e.builder.trace.gui.event.OpenLinkEvent;
import ch.e2e.builder.trace.gui.event.SelectInTreeEvent;
import ch.e2e.builder.trace.gui.uml.AbstractCellAction;
import ch.e2e.builder.trace.gui.uml.CellWithContextMenu;
import ch.e2e.builder.trace.gui.uml.ContextMenu;
import ch.e2e.builder.trace.gui.uml.UmlEdge;
import ch.e2e.builder.trace.gui.uml.UmlGraphConstants;
import ch.e2e.builder.trace.testcase.TestcaseWatch;
import ch.e2e.builder.trace.testcase.uml.Adapter;
import ch.e2e.builder.trace.testcase.uml.Data;
import ch.e2e.builder.trace.testcase.uml.Message;
import ch.e2e.builder.trace.testcase.uml.Processor;
import ch.e2e.builder.trace.testcase.uml.UmlObject;
import ch.e2e.event.EventController;
import ch.e2e.swing.MouseOverList;

import java.awt.Color;
import java.awt.Component;
import java.awt.event.ActionEvent;
import java.util.ArrayList;

import javax.swing.DefaultListCellRenderer;
import javax.swing.JList;
import javax.swing.JMenu;
import javax.swing.ListModel;
import javax.swing.ListSelectionModel;
import javax.swing.event.ListDataListener;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

import org.jgraph.graph.Port;

public abstract class MessageEdge extends UmlEdge implements CellWithContextMenu {

	/**
	 * Created lazily by the first edge that asks and reused for all later edges. Its lists and
	 * items are valid only for the cell last passed to setCell.
	 */
	private static MessageContextMenu contextMenu;

	protected MessageDataModel parametersModel;

	protected MessageDataModel adapterIOModel;

	protected Processor processor;

	public MessageEdge(Object userObject, Processor processor, Port sourcePort,
			Port targetPort, E2EBuilderModule module) {
		
		super(userObject, module);

		this.processor = processor;

		if (sourcePort != null) {
			setSource(sourcePort);
		}

		if (targetPort != null) {
			setTarget(targetPort);
		}

		// Message edges cannot be dragged away from the positions they were given.
		UmlGraphConstants.setMoveable(attributes, false);

		// Both hooks run inside this constructor, before any subclass field initializers.
		// Implementations must assign parametersModel and adapterIOModel, because setCell
		// dereferences both without null checks.
		initializeParameters(userObject);
		initializeAdapterIO(userObject);
	}

	protected abstract void initializeParameters(Object userObject);

	protected abstract void initializeAdapterIO(Object userObject);
	
	/**
	 * Always returns the shared menu after rebinding it to this edge, so callers never see another
	 * cell's lists.
	 */
	public MessageContextMenu getContextMenu() {
		
		if (contextMenu == null) {
			contextMenu = new MessageContextMenu(this);
		}
		
		contextMenu.setCell(this);
		
		return contextMenu;
	}

	/**
	 * Going through getContextMenu rebinds the shared menu first. The default is the show-activity
	 * action only for a CallMessageEdge; for other edges setDefaultItem was given null.
	 */
	public AbstractCellAction<MessageEdge> getDefaultAction() {
		return getContextMenu().getDefaultAction();
	}
	
	/**
	 * True exactly when a processor was passed to the constructor.
	 */
	public boolean isContextMenuAlwaysTriggered() {
		return processor != null;
	}

	private static class MessageContextMenu extends ContextMenu<MessageEdge> {

		private MouseOverList parameterList;

		private MouseOverList adapterIOList;

		public MessageContextMenu(MessageEdge cell) {
			super(cell);
			createMenu();
		}

		public void setCell(MessageEdge cell) {
			
			super.setCell(cell);

			parameterList.setModel(cell.parametersModel);
			adapterIOList.setModel(cell.adapterIOModel);

			// Uses ERROR_COLOR when the subclass flagged the parameters model, black otherwise.
			parameterList.setForeground(cell.parametersModel.hasErrors ? UmlGraphConstants.ERROR_COLOR : Color.BLACK);
			
			setDefaultItem(cell instanceof CallMessageEdge
					? getTranslation("uml.diagram.action.show.activity") : null);
			
			setItemVisible(getTranslation("uml.diagram.action.show.activity"),
					cell instanceof CallMessageEdge);
			
			setItemEnabled(getTranslation("uml.diagram.action.show.parameters"),
					!cell.parametersModel.isEmpty());
			
			String name = getTranslation("uml.diagram.action.show.adapterIO");
			
			// The item is looked up by its translated name but relabelled with fixed English text:
			// input for call messages, output for every other edge. It is shown only for Adapter
			// user objects and enabled only when the model has entries.
			getItem(name).setText(cell instanceof CallMessageEdge
					? "Show adapter input" : "Show adapter output");
			setItemVisible(name, cell.getUserObject() instanceof Adapter);
			setItemEnabled(name, !cell.adapterIOModel.isEmpty());
			
			name = getTranslation("uml.diagram.action.show.preprocessor");
			if (cell.processor != null) {
				// For example, a Postprocessor yields "Show postprocessor". The same lowercased
				// simple name is sent as the activity by the preprocessor action.
				getItem(name).setText("Show " + cell.processor.getClass().getSimpleName().toLowerCase());
			}
			setItemVisible(name, cell.processor != null);
		}

		private void createMenu() {

			addItem(new AbstractCellAction<MessageEdge>(getTranslation("uml.diagram.action.show.activity")) {

				public void actionPerformed(ActionEvent e) {
					Object o = getCell().getUserObject();
					if (o instanceof UmlObject) {
						EventController.fire(new SelectInTreeEvent(getCell(), (UmlObject) o));
					}
				}
			}, ACCELERATOR_SHOW_IN_TREE);
			
			parameterList = new MouseOverList(getCell().parametersModel);
			parameterList.setCellRenderer(new ParameterRenderer());
			parameterList.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
			parameterList.addListSelectionListener(new ListSelectionListener() {

				public void valueChanged(ListSelectionEvent e) {

					Object selected = parameterList.getSelectedValue();

					if (selected != null) {
						
						// Maps the entry to its watch key: a Data's value, a Message's name or a
						// TestcaseWatch's id. Any other type, or a null key, does nothing.
						String entry = null;

						if (selected instanceof Data) {
							entry = ((Data) selected).getValue();
						} else if (selected instanceof Message) {
							entry = ((Message) selected).getName();							
						} else if (selected instanceof TestcaseWatch) {
							entry = ((TestcaseWatch) selected).getId();
						}
						
						if (entry != null) {
							EventController.fire(new OpenLinkEvent(this, "file:///addToWatches?entry=" + entry));
							// Closes the menu and clears the selection so the same entry can be
							// picked again, since a list only reports selection changes.
							setVisible(false);
							parameterList.clearSelection();
						}
					}
				}
			});

			JMenu parametersMenu = new JMenu(getTranslation("uml.diagram.action.show.parameters"));
			parametersMenu.add(parameterList);
			add(parametersMenu);
			
			adapterIOList = new MouseOverList(getCell().adapterIOModel);
			adapterIOList.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
			adapterIOList.addListSelectionListener(new ListSelectionListener() {

				public void valueChanged(ListSelectionEvent e) {

					// Casts without checking, so the adapter IO model must hold only Data objects.
					Data data = (Data) adapterIOList.getSelectedValue();

					if (data != null) {
						EventController.fire(new OpenLinkEvent(this, "file:///addToWatches?entry=" + data.getValue()));
						setVisible(false);
						adapterIOList.clearSelection();
					}
				}
			});
			JMenu adapterIOMenu = new JMenu(getTranslation("uml.diagram.action.show.adapterIO"));
			adapterIOMenu.add(adapterIOList);
			add(adapterIOMenu);

			addItem(new AbstractCellAction<MessageEdge>(getTranslation("uml.diagram.action.show.preprocessor")) {

				public void actionPerformed(ActionEvent e) {
					// Reachable only when a processor is set, because setCell hides this item
					// otherwise.
					EventController.fire(new OpenLinkEvent(this, "file:///openActivity?activity="
							+ getCell().processor.getClass().getSimpleName().toLowerCase()));
				}
			});
		}
	}

	/**
	 * List model backed directly by the ArrayList. Listener registration is ignored, so a JList
	 * showing it is never told about changes, and the model must be filled before display, as the
	 * initialize hooks do.
	 */
	protected static class MessageDataModel extends ArrayList<Object> implements ListModel {

		private boolean hasErrors = false;

		public MessageDataModel() {
		}

		public int getSize() {
			return size();
		}

		public Object getElementAt(int index) {
			return get(index);
		}

		public void addListDataListener(ListDataListener l) {
		}

		public void removeListDataListener(ListDataListener l) {
		}

		public boolean hasErrors() {
			return hasErrors;
		}

		public void setHasErrors(boolean hasErrors) {
			this.hasErrors = hasErrors;
		}
	}

	/**
	 * Shows every Message entry as the word "message"; other values keep their default text.
	 */
	private static class ParameterRenderer extends DefaultListCellRenderer {

		public Component getListCellRendererComponent(JList list,
				Object value, int index, boolean isSelected, boolean cellHasFocus) {

			super.getListCellRendererComponent(list, value, index, isSelected, cellHasFocus);

			if (value instanceof Message) {
				setText("message");
			}

			return this;
		}
	}
}
