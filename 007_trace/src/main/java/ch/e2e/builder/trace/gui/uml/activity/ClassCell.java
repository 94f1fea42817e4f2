/*
 * Builds a 160 by 20 diagram box that is opaque, resizable, filled with DATA_COLOR and outlined in
 * black, and whose label is underlined through HTML. When its user object is a Data, the cell
 * shows a hand cursor and its context menu offers a default show-value item. That item fires an
 * addToWatches link event carrying the data's value. One static menu is shared by all ClassCells
 * and rebound by setCell each time it is requested.
 */
package ch.e2e.builder.trace.gui.uml.activity;

import ch.e2e.builder.base.module.E2EBuilderModule;
import ch.e2e.builder.trace.gui.event.OpenLinkEvent;
import ch.e2e.builder.trace.gui.uml.AbstractCellAction;
import ch.e2e.builder.trace.gui.uml.CellWithContextMenu;
import ch.e2e.builder.trace.gui.uml.ContextMenu;
import ch.e2e.builder.trace.gui.uml.UmlCell;
import ch.e2e.builder.trace.gui.uml.UmlGraphConstants;
import ch.e2e.builder.trace.testcase.uml.Data;
import ch.e2e.event.EventController;

import java.awt.Color;
import java.awt.Cursor;
import java.awt.event.ActionEvent;
import java.awt.geom.Rectangle2D;

import javax.swing.border.LineBorder;

public class ClassCell extends UmlCell implements CellWithContextMenu
{

	private static ClassContextMenu contextMenu;

	private E2EBuilderModule module;

	public ClassCell(Object userObject, E2EBuilderModule module)
	{
		super(userObject);
		// The module is stored before initialize, though only getModule reads it.
		this.module = module;
		initialize();
	}

	public E2EBuilderModule getModule()
	{
		return module;
	}

	private void initialize()
	{
		UmlGraphConstants.setBounds(attributes, new Rectangle2D.Double(0, 0, 160, 20));
		UmlGraphConstants.setOpaque(attributes, true);
		UmlGraphConstants.setBackground(attributes, UmlGraphConstants.DATA_COLOR);
		UmlGraphConstants.setBorderColor(attributes, Color.BLACK);
		UmlGraphConstants.setBorder(getAttributes(), new LineBorder(Color.BLACK));
		UmlGraphConstants.setResize(getAttributes(), true);
		setToolTipText();
	}

	protected void setToolTipText()
	{
		// Uses the superclass text, so the tooltip shows the plain label without the HTML
		// underline that toString adds.
		if (userObject != null)
		{
			UmlGraphConstants.setToolTipText(getAttributes(), super.toString());
		}
	}

	public String toString()
	{
		// Wraps the label in HTML underline, so a label foo renders as <html><u>foo</u></html>.
		return "<html><u>" + super.toString() + "</u></html>";
	}

	public Cursor getCursor()
	{
		return userObject instanceof Data ? Cursor.getPredefinedCursor(Cursor.HAND_CURSOR) : null;
	}

	public ClassContextMenu getContextMenu()
	{
		if (contextMenu == null)
		{
			contextMenu = new ClassContextMenu(this);
		}
		contextMenu.setCell(this);
		return contextMenu;
	}

	public AbstractCellAction<ClassCell> getDefaultAction()
	{
		return getContextMenu().getDefaultAction();
	}

	public boolean isContextMenuAlwaysTriggered()
	{
		return false;
	}

	private static class ClassContextMenu extends ContextMenu<ClassCell>
	{
		public ClassContextMenu(ClassCell cell)
		{
			super(cell);
			createMenu();
		}

		public void setCell(ClassCell cell)
		{
			super.setCell(cell);
			// Hidden for non-Data user objects; the action below checks the type again before
			// casting.
			setItemVisible(getTranslation("uml.diagram.action.show.value"), cell.getUserObject() instanceof Data);
		}

		private void createMenu()
		{
			AbstractCellAction<ClassCell> action = new AbstractCellAction<ClassCell>(getTranslation("uml.diagram.action.show.value"))
			{
				public void actionPerformed(ActionEvent e)
				{
					if (getCell().getUserObject() instanceof Data)
					{
						EventController.fire(new OpenLinkEvent(this, "file:///addToWatches?entry=" + ((Data) getCell().getUserObject()).getValue()));
					}
				}
			};
			addDefaultItem(action);
		}
	}
}
