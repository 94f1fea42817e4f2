/*
 * Popup menu for a WSDL node with Rename and Delete items. Instead of calling a listener, it fires
 * RenameWsdlEvent or DeleteWsdlEvent through EventController, with the clicked item as source.
 */
package ch.e2e.builder.trace.gui.tree;

import ch.e2e.builder.base.gui.ComponentFactory;
import ch.e2e.builder.base.gui.ModulePopupMenu;
import ch.e2e.builder.base.module.E2EBuilderModule;
import ch.e2e.builder.trace.tree.DeleteWsdlEvent;
import ch.e2e.builder.trace.tree.RenameWsdlEvent;
import ch.e2e.event.EventController;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JMenuItem;
import javax.swing.tree.TreePath;

public class WsdlPopupMenu extends ModulePopupMenu {

	/**
	 * Read at click time by both actions and sent unchanged; it stays null until setPath is
	 * called, so an event fired before then carries a null path.
	 */
	private TreePath path = null;
	
	public WsdlPopupMenu(E2EBuilderModule module) {
		super(module);
		final JMenuItem rename = ComponentFactory.createMenuItem(StringConstants.WSDL_POPUP_MENU_RENAME, module);
		rename.addActionListener(new ActionListener() {

			public void actionPerformed(final ActionEvent e) {
				EventController.fire(new RenameWsdlEvent(rename, path));
			}

		});
		add(rename);

		final JMenuItem delete = ComponentFactory.createMenuItem(StringConstants.WSDL_POPUP_MENU_DELETE, module);
		delete.addActionListener(new ActionListener() {

			public void actionPerformed(final ActionEvent e) {
				EventController.fire(new DeleteWsdlEvent(delete, path));
			}

		});
		add(delete);
	}

	public TreePath getPath() {
		return this.path;
	}

	public void setPath(TreePath path) {
		this.path = path;
	}

}
