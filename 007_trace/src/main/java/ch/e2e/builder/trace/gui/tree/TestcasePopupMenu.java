/*
 * Builds the full context menu for a synchronous testcase and turns each item into a
 * TestcaseTreeEvent for the listener, except Copy, which writes the testcase to the system
 * clipboard itself. Every action reads the testcase field at click time, so the event names
 * whichever node setPath stored last. Copy and Paste work as a pair through TestcaseTransferable:
 * Copy puts the testcase on the clipboard, and Paste later passes the clipboard testcase to
 * copyTestcase with the selected testcase's parent folder as target.
 */
package ch.e2e.builder.trace.gui.tree;

import ch.e2e.builder.base.gui.ComponentFactory;
import ch.e2e.builder.base.gui.ModulePopupMenu;
import ch.e2e.builder.base.module.E2EBuilderModule;
import ch.e2e.builder.trace.gui.testcase.TestcaseTransferable;
import ch.e2e.builder.trace.testcase.AbstractSynchronousTestcase;
import ch.e2e.builder.trace.testcase.AbstractTestcaseFolder;

import java.awt.Font;
import java.awt.datatransfer.Clipboard;
import java.awt.datatransfer.UnsupportedFlavorException;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.IOException;

import javax.swing.JMenuItem;
import javax.swing.tree.TreePath;

/**
 * Popup for a synchronous testcase node. setPath must run before each show: it selects the
 * testcase and decides which of Run, Paste and the mock items are enabled.
 */
public class TestcasePopupMenu extends ModulePopupMenu {

	private AbstractSynchronousTestcase testcase;

	/**
	 * Snapshot taken in setPath; null means no testcase of the expected flavor was on the
	 * clipboard.
	 */
	private AbstractSynchronousTestcase clipboardTestcase;

	@SuppressWarnings("hiding")
	private final JMenuItem run;
	
	@SuppressWarnings("hiding")
	private final JMenuItem paste;

	/**
	 * Not final because addMockItems assigns them, not the constructor body; they stay null until
	 * it runs.
	 */
	private JMenuItem mockBackendsManually;

	private JMenuItem mockBackends;

	public TestcasePopupMenu(E2EBuilderModule module, final TestcaseTreeListener testcaseListener) {
		super(module);
		this.run = ComponentFactory.createMenuItem(StringConstants.TESTCASE_POPUP_MENU_RUN, module);
		this.run.addActionListener(new ActionListener() {

			public void actionPerformed(final ActionEvent e) {
				testcaseListener.runTestcase(new TestcaseTreeEvent(TestcasePopupMenu.this, testcase));
			}

		});
		add(this.run);

		JMenuItem clear = ComponentFactory.createMenuItem(StringConstants.TESTCASE_POPUP_MENU_CLEAR, module);
		clear.addActionListener(new ActionListener() {

			public void actionPerformed(final ActionEvent e) {
				testcaseListener.clearTestcase(new TestcaseTreeEvent(TestcasePopupMenu.this, testcase));
			}

		});
		add(clear);
		addSeparator();
		
		JMenuItem duplicate = ComponentFactory.createMenuItem(StringConstants.TESTCASE_POPUP_MENU_DUPLICATE, module);
		duplicate.addActionListener(new ActionListener() {

			public void actionPerformed(final ActionEvent e) {
				// Duplicate sends only the testcase and leaves the event's folder null, while
				// Paste below also sends a folder.
				testcaseListener.copyTestcase(new TestcaseTreeEvent(TestcasePopupMenu.this, testcase));
			}
			
		});
		add(duplicate);
		
		JMenuItem copy = ComponentFactory.createMenuItem(StringConstants.TESTCASE_POPUP_MENU_COPY, module);
		copy.addActionListener(new ActionListener() {

			public void actionPerformed(final ActionEvent e) {
				// Copy writes to the clipboard directly instead of calling the listener; passing
				// null as the owner means no notice arrives when other content replaces it.
				Clipboard clipboard = getToolkit().getSystemClipboard();
				if (clipboard != null) {
					clipboard.setContents(new TestcaseTransferable(testcase), null);
				}
			}
			
		});
		add(copy);
		
		paste = ComponentFactory.createMenuItem(StringConstants.TESTCASE_POPUP_MENU_PASTE, module);
		paste.addActionListener(new ActionListener() {

			public void actionPerformed(ActionEvent e) {
				if (clipboardTestcase != null) {
					// The target is the selected testcase's parent, cast through Object to
					// AbstractTestcaseFolder, so the event names the folder that holds the
					// selected testcase.
					testcaseListener.copyTestcase(new TestcaseTreeEvent(TestcasePopupMenu.this, clipboardTestcase, (AbstractTestcaseFolder) (Object) testcase.getParent()));
				}
			}
			
		});
		add(paste);
		
		JMenuItem export = ComponentFactory.createMenuItem(StringConstants.TESTCASE_POPUP_MENU_EXPORT, module);
		export.addActionListener(new ActionListener() {

			public void actionPerformed(final ActionEvent e) {
				testcaseListener.exportTestcase(new TestcaseTreeEvent(TestcasePopupMenu.this, testcase));
			}

		});
		add(export);
		
		JMenuItem rename = ComponentFactory.createMenuItem(StringConstants.TESTCASE_POPUP_MENU_RENAME, module);
		rename.addActionListener(new ActionListener() {

			public void actionPerformed(final ActionEvent e) {
				testcaseListener.renameTestcase(new TestcaseTreeEvent(TestcasePopupMenu.this, testcase));
			}

		});
		add(rename);

		JMenuItem delete = ComponentFactory.createMenuItem(StringConstants.TESTCASE_POPUP_MENU_DELETE, module);
		delete.addActionListener(new ActionListener() {

			public void actionPerformed(final ActionEvent e) {
				testcaseListener.deleteTestcase(new TestcaseTreeEvent(TestcasePopupMenu.this, testcase));
			}

		});
		add(delete);
		addSeparator();

		// An override of addMockItems must still assign mockBackendsManually and mockBackends,
		// because setPath calls setEnabled on them.
		addMockItems(module, testcaseListener);
		addSeparator();
		
		JMenuItem properties = ComponentFactory.createMenuItem(StringConstants.TESTCASE_POPUP_MENU_PROPERTIES, module);
		properties.setFont(properties.getFont().deriveFont(Font.BOLD));
		properties.addActionListener(new ActionListener() {

			public void actionPerformed(final ActionEvent e) {
				testcaseListener.editPreferences(new TestcaseTreeEvent(TestcasePopupMenu.this, testcase));
			}

		});
		add(properties);

	}

	/**
	 * @return the testcase
	 */
	public AbstractSynchronousTestcase getTestcase() {
		return this.testcase;
	}

	public void setPath(TreePath path) {
		// The cast requires the menu to be shown only for synchronous testcase nodes; any other
		// node type throws ClassCastException here.
		this.testcase = (AbstractSynchronousTestcase) path.getLastPathComponent();
		
		// Run is disabled only when the request reports errors; if checking the request throws any
		// exception, Run stays enabled.
		try {
			this.run.setEnabled(!this.testcase.getRequest().hasErrors());
		} catch (Exception e) {
			this.run.setEnabled(true);
		}
		
		this.clipboardTestcase = getTestcaseFromClipboard();
		this.paste.setEnabled(this.clipboardTestcase != null);
		
		// Both mock items are enabled exactly when the testcase has adapter templates.
		this.mockBackendsManually.setEnabled(this.testcase.hasAdapterTemplates());
		this.mockBackends.setEnabled(this.testcase.hasAdapterTemplates());
	}

	/**
	 * Called from the constructor before the Properties item is added, so the mock items sit
	 * between two separators. Because it runs inside the superclass constructor, an override
	 * cannot rely on fields of its own subclass being initialised yet.
	 */
	protected void addMockItems(E2EBuilderModule module, final TestcaseTreeListener testcaseListener) {
		this.mockBackendsManually = ComponentFactory.createMenuItem(StringConstants.TESTCASE_POPUP_MENU_MOCK_BACKENDS_MANUALLY, module);
		this.mockBackendsManually.addActionListener(new ActionListener() {

			public void actionPerformed(ActionEvent e) {
				testcaseListener.mockBackendsManually(new TestcaseTreeEvent(TestcasePopupMenu.this, testcase));
			}
		});
		add(this.mockBackendsManually);

		// Loads the backends' answers of the last run as mock-ups.
		this.mockBackends = ComponentFactory.createMenuItem(StringConstants.TESTCASE_POPUP_MENU_MOCK_BACKENDS, module);
		this.mockBackends.addActionListener(new ActionListener() {

			public void actionPerformed(ActionEvent e) {
				testcaseListener.mockBackends(new TestcaseTreeEvent(TestcasePopupMenu.this, testcase));
			}
		});
		add(this.mockBackends);
	}

	/**
	 * Returns null unless the clipboard holds an AbstractSynchronousTestcase under the testcase
	 * flavor; a missing clipboard, an unsupported flavor or an IOException all give null.
	 */
	private AbstractSynchronousTestcase getTestcaseFromClipboard() {
		Clipboard clipboard = getToolkit().getSystemClipboard();
		if (clipboard != null) {
			try {
				Object data = clipboard.getData(TestcaseTransferable.testcaseFlavor); 
				return (data instanceof AbstractSynchronousTestcase) ? (AbstractSynchronousTestcase) data : null;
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
