/*
 * Popup menu for an adapter node in the testcase tree, with one item that asks the listener to
 * mock backends manually. setPath must run before a click so the action has the adapter. The event
 * built from the adapter also carries the enclosing testcase, which TestcaseTreeEvent finds by
 * climbing the tree.
 */
package ch.e2e.builder.trace.gui.tree;

import ch.e2e.builder.base.gui.ComponentFactory;
import ch.e2e.builder.base.gui.ModulePopupMenu;
import ch.e2e.builder.base.module.E2EBuilderModule;
import ch.e2e.builder.trace.testcase.uml.Adapter;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JMenuItem;
import javax.swing.tree.TreePath;

public class AdapterPopupMenu extends ModulePopupMenu {
	private Adapter adapter;
	
	public AdapterPopupMenu(E2EBuilderModule module, final TestcaseTreeListener listener) {
		super(module);
		JMenuItem mockBackends = ComponentFactory.createMenuItem(StringConstants.TESTCASE_POPUP_MENU_MOCK_BACKENDS_MANUALLY, module);
		mockBackends.addActionListener(new ActionListener() {
			
			@Override
			public void actionPerformed(ActionEvent e) {
				listener.mockBackendsManually(new TestcaseTreeEvent(AdapterPopupMenu.this, adapter));
			}
		});
		add(mockBackends);
	}
	
	public void setPath(TreePath path) {
		adapter = (Adapter) path.getLastPathComponent();
	}

}
