/*
 * Popup menu for an operation node, whose tree node is a testcase folder, with Create and Paste
 * items for testcases. setPath stores the node and takes a snapshot of the clipboard. Both actions
 * then read those fields and send a TestcaseTreeEvent to the listener: Create sends only the
 * folder, and Paste sends the copied testcase with the folder as target.
 */
package ch.e2e.builder.trace.gui.tree;

import ch.e2e.builder.base.gui.ComponentFactory;
import ch.e2e.builder.base.gui.ModulePopupMenu;
import ch.e2e.builder.base.module.E2EBuilderModule;
import ch.e2e.builder.trace.gui.testcase.TestcaseTransferable;
import ch.e2e.builder.trace.testcase.AbstractSynchronousTestcase;
import ch.e2e.builder.trace.testcase.AbstractTestcaseFolder;

import java.awt.datatransfer.Clipboard;
import java.awt.datatransfer.UnsupportedFlavorException;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.IOException;

import javax.swing.JMenuItem;
import javax.swing.tree.TreePath;

public class OperationPopupMenu extends ModulePopupMenu {

	private AbstractTestcaseFolder testcaseFolder;
	
	private AbstractSynchronousTestcase clipboardTestcase;
	
	@SuppressWarnings("hiding")
	private final JMenuItem paste;
	
	/**
	 * Kept only so getPath can return it; the actions use testcaseFolder instead.
	 */
	private TreePath path;
	
	public OperationPopupMenu(E2EBuilderModule module, final TestcaseTreeListener listener) {
		super(module);
		JMenuItem create = ComponentFactory.createMenuItem(StringConstants.OPERATION_POPUP_MENU_CREATE, module);
		create.addActionListener(new ActionListener() {

			public void actionPerformed(final ActionEvent e) {
				listener.createTestcase(new TestcaseTreeEvent(OperationPopupMenu.this, testcaseFolder));
			}

		});
		add(create);

		this.paste = ComponentFactory.createMenuItem(StringConstants.OPERATION_POPUP_MENU_PASTE, module);
		this.paste.addActionListener(new ActionListener() {

			public void actionPerformed(final ActionEvent e) {
				if (clipboardTestcase != null) {
					listener.copyTestcase(new TestcaseTreeEvent(OperationPopupMenu.this, clipboardTestcase, testcaseFolder));
				}
			}

		});
		add(paste);
	}
	
	public TreePath getPath() {
		return this.path;
	}

	public void setPath(TreePath path) {
		this.path = path;
		this.testcaseFolder = (AbstractTestcaseFolder) path.getLastPathComponent();
		// The clipboard is read here, not at click time, so Paste acts on what was copied when the
		// menu was prepared and stays disabled if nothing usable was there.
		this.clipboardTestcase = getTestcaseFromClipboard();
		this.paste.setEnabled(this.clipboardTestcase != null);
	}

	/**
	 * Returns null when there is no system clipboard, when it holds no data of the testcase
	 * flavor, or when reading fails with an IOException.
	 */
	private AbstractSynchronousTestcase getTestcaseFromClipboard() {
		Clipboard clipboard = getToolkit().getSystemClipboard();
		if (clipboard != null) {
			try {
				return (AbstractSynchronousTestcase) clipboard.getData(TestcaseTransferable.testcaseFlavor);
			} 
			catch (UnsupportedFlavorException e) {
				return null;
			} 
			catch (IOException e) {
				return null;
			}
		}
		else {
			return null;
		}
	}
	
}
