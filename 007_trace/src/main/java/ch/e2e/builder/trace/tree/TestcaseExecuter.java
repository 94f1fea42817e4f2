/*
 * Base for executers that act on one synchronous testcase after asking the user for a name.
 * execute(EventObject) passes on only synchronous testcases. execute(testcase) gets a name that is
 * free in the target folder from getUniqueTestcasename. Only when a name was given and is still
 * free does it call the two-argument hook that subclasses override. Errors from the hook are shown
 * by the module. The key selects the dialogs' translation keys and, for RENAME, allows keeping the
 * current name.
 */
package ch.e2e.builder.trace.tree;

import ch.e2e.builder.base.gui.E2EBuilderInfoDialog;
import ch.e2e.builder.base.gui.E2EBuilderInputDialog;
import ch.e2e.builder.base.module.E2EBuilderModule;
import ch.e2e.builder.trace.testcase.AbstractSynchronousTestcase;
import ch.e2e.builder.trace.testcase.AbstractTestcaseFolder;
import ch.e2e.builder.trace.testcase.event.TestcaseEvent;
import ch.e2e.event.EventExecuter;

import java.awt.Color;
import java.io.IOException;
import java.util.EventObject;

import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.border.EmptyBorder;

/**
 * Superclass of implementations of {@link EventExecuter} for manipulating
 * testcases.
 * 
 */
public abstract class TestcaseExecuter implements EventExecuter {
	/**
	 * Shared by all instances; the first constructor builds it with its own module's translation,
	 * and later ones reuse it.
	 */
	private static JPanel warning = null;
	private String key;
	private E2EBuilderModule module;
	private String inputPattern;

	public TestcaseExecuter(String key, String inputPattern,
			E2EBuilderModule traceViewer) {
		this.key = key;
		this.module = traceViewer;
		this.inputPattern = inputPattern;
		if (warning == null) {
			warning = new JPanel();
			String msg = traceViewer.getTranslation(
					"testcase.copy.warning",
					"Copying a testcase to a different WSDL/location may result in runtime errors.");
			JTextField comp = new JTextField(msg);
			comp.setForeground(new Color(0xBB0000));
			comp.setEditable(false);
			comp.setOpaque(false);
			comp.setBorder(new EmptyBorder(0, 0, 0, 0));
			warning.add(comp);
		}
	}

	public String getKey() {
		return key;
	}

	public void execute(EventObject event) {
		// Events for any other kind of testcase object are ignored without a message.
		if (((TestcaseEvent) event).getTestcaseObject() instanceof AbstractSynchronousTestcase) {
			AbstractSynchronousTestcase testcase = (AbstractSynchronousTestcase) ((TestcaseEvent) event)
					.getTestcaseObject();
			execute(testcase);
		}
	}

	public E2EBuilderModule getModule() {
		return module;
	}

	protected void execute(AbstractSynchronousTestcase testcase) {
		String name = getUniqueTestcasename(key, testcase);
		if (name != null) {
			AbstractTestcaseFolder testcaseFolder = (AbstractTestcaseFolder) testcase
					.getParent();
			// A name that already exists in the folder is dropped here without a message.
			if (!testcaseFolder.exists(name)) {
				try {
					execute(name, testcase);
				} catch (Exception e) {
					module.showError(e.toString());
				}
			}
		}
	}

	protected void execute(AbstractSynchronousTestcase testcase,
			AbstractTestcaseFolder testcaseFolder) {
		String name = getUniqueTestcasename(key, testcase, testcaseFolder);
		if (name != null) {
			if (!testcaseFolder.exists(name)) {
				try {
					execute(name, testcase, testcaseFolder);
				} catch (Exception e) {
					module.showError(e.toString());
				}
			}
		}
	}

	/**
	 * Default hooks do nothing; a subclass overrides the one matching how it is invoked.
	 */
	protected void execute(String name, AbstractSynchronousTestcase testcase)
			throws IOException {
	}

	protected void execute(String name, AbstractSynchronousTestcase testcase,
			AbstractTestcaseFolder testcaseFolder) throws IOException {
	}

	final String getTestcasename(String key, String defaultName) {
		return getTestcasename(key, defaultName, false);
	}

	final String getTestcasename(String key, String defaultName,
			boolean showWarning) {
		// All dialog texts come from keys built as "testcase." + key + a suffix.
		String message = module.getTranslation("testcase." + key + ".name.message");
		String title = module.getTranslation("testcase." + key + ".name.title");
		String subtitle = module.getTranslation("testcase." + key
				+ ".name.internaltitle");
		String internaltitle = module.getTranslation("testcase." + key
				+ ".name.subtitle");
		// The dialog's input is checked against inputPattern; callers treat a null result as no
		// name and stop.
		return E2EBuilderInputDialog.getInput(message, defaultName, title,
				internaltitle, subtitle, inputPattern, false,
				showWarning ? warning : null, null, null, null, -1);
	}

	protected String getUniqueTestcasename(String key,
			AbstractTestcaseFolder parent) {
		// Prefills the folder's default name; when the answer already exists, an error is shown
		// and the dialog is asked again, recursively, until a free name or null.
		String name = getTestcasename(key, parent.findDefaultTestcaseName());
		if (name != null) {
			if (parent.exists(name)) {
				String message = module.getTranslation("testcase." + key
						+ ".error.exists.message");
				String title = module.getTranslation("testcase." + key
						+ ".error.exists.title");
				String subtitle = module.getTranslation("testcase." + key
						+ ".error.exists.internaltitle");
				String internaltitle = module.getTranslation("testcase." + key
						+ ".error.exists.subtitle");
				E2EBuilderInfoDialog.error(title, internaltitle, subtitle,
						message);
				name = getUniqueTestcasename(key, parent);
			}
		}
		return name;
	}

	protected String getUniqueTestcasename(String key,
			AbstractSynchronousTestcase testcase) {
		return getUniqueTestcasename(key, testcase,
				(AbstractTestcaseFolder) testcase
						.getParent());
	}

	protected String getUniqueTestcasename(String key,
			AbstractSynchronousTestcase testcase,
			AbstractTestcaseFolder testcaseFolder) {
		// For RENAME the dialog starts with the current name; other keys start with a unique name
		// the folder derives from the testcase's name.
		String name = key.equals(StringConstants.RENAME) ? testcase.getName()
				: testcaseFolder.findUniqueTestcaseName(testcase.getName());
		// The copy warning appears only when the target folder is not the testcase's own parent.
		boolean showWarning = !testcaseFolder.equals(testcase.getParent());
		name = getTestcasename(key, name, showWarning);
		if (name != null) {
			boolean getNewName;
			// Keeping the same name is accepted for a rename: renaming "a" to "a" passes, while
			// renaming it to an existing "b" shows an error and asks again.
			if (key.equals(StringConstants.RENAME)) {
				getNewName = !name.equals(testcase.getName())
						&& testcaseFolder.exists(name);
			} else {
				getNewName = testcaseFolder.exists(name);
			}
			if (getNewName) {
				String message = module.getTranslation("testcase." + key
						+ ".error.exists.message");
				String title = module.getTranslation("testcase." + key
						+ ".error.exists.title");
				String subtitle = module.getTranslation("testcase." + key
						+ ".error.exists.internaltitle");
				String internaltitle = module.getTranslation("testcase." + key
						+ ".error.exists.subtitle");
				E2EBuilderInfoDialog.error(title, internaltitle, subtitle,
						message);
				// Each rejected name adds one level of recursion before the next prompt.
				name = getUniqueTestcasename(key, testcase, testcaseFolder);
			}
		}
		return name;
	}
}
