package ch.e2e.installer.ant;

import ch.e2e.ant.gui.configuration.ConfigurationTools;
import ch.e2e.installer.types.RegistryElement;
import ch.e2e.installer.types.RegistryEntry;
import ch.e2e.installer.types.RegistryTools;

import com.ice.jni.registry.RegistryException;

import java.util.ArrayList;

import org.apache.tools.ant.BuildException;
import org.apache.tools.ant.Task;

/**
 * Ant task to read and write values in the Windows registry.
 */
public class RegistryTask extends Task implements RegistryElement {

	private ArrayList<RegistryEntry> entries = new ArrayList<RegistryEntry>();
	private String ifString;
	private String unless;

	private boolean report = false;
	private String reporter;

	/**
	 * Executes this RegistryTask.
	 * 
	 * @throws BuildException
	 *             thrown in case of any error while writing values to the
	 *             registry.
	 */
	public void execute() throws BuildException {
		// The 'if' and 'unless' attributes are checked before the OS, and on any OS other than
		// Windows the task does nothing, without even checking for entries.
		if (checkIfUnless()) {
			if (ConfigurationTools.checkOs("windows")) {
				int length = entries.size();
				// An empty entry list is only an error when the task would actually run on
				// Windows.
				if (length == 0) {
					throw new BuildException(
							"At least one nested 'entry' element must be defined.");
				}
				// Entries run in declaration order; the first RegistryException stops the rest,
				// and values already written stay written.
				try {
					for (int i = 0; i < length; i++) {
						RegistryEntry entry = entries.get(i);
						executeEntry(entry);
					}
				} catch (RegistryException ex) {
					throw new BuildException(ex);
				}
			}
		}
	}

	/**
	 * Specifies whether registry changes made via this task are to be reported.
	 * 
	 * @param report
	 *            the new report status.
	 */
	public void setReport(boolean report) {
		this.report = report;
	}

	/**
	 * Sets the name of the reporter to which all registry changes made via this
	 * task shall be written.
	 * 
	 * @param reporter
	 *            the name of the reporter.
	 */
	public void setReporter(String reporter) {
		this.reporter = reporter;
		// Naming a reporter turns reporting on, and passing null turns it off; a later setReport
		// call overrides this.
		report = reporter != null;
	}

	/**
	 * Implements the 'if' attribute.
	 * 
	 * @param ifString
	 *            the value of the attribute.
	 */
	public void setIf(String ifString) {
		this.ifString = ifString;
	}

	/**
	 * Implements the 'unless' attribute.
	 * 
	 * @param unless
	 *            the value of the attribute.
	 */
	public void setUnless(String unless) {
		this.unless = unless;
	}

	/**
	 * Implements the 'entry' element.
	 */
	public RegistryEntry createEntry() {
		RegistryEntry entry = new RegistryEntry();
		entries.add(entry);
		return entry;
	}

	/**
	 * Checks the 'if' and 'unless' attributes.
	 * 
	 * @return true if the registry values should be written, otherwise false.
	 */
	private boolean checkIfUnless() {
		// Only whether a property is defined matters, not its value. With neither attribute set
		// the result is true; both conditions must hold.
		boolean result = true;
		if (ifString != null) {
			String ifProperty = getProject().getProperty(ifString);
			result = (ifProperty != null);
		}
		if (result) {
			if (unless != null) {
				String unlessProperty = getProject().getProperty(unless);
				result = (unlessProperty == null);
			}
		}
		return result;
	}

	/**
	 * Executes an entry.
	 */
	private void executeEntry(RegistryEntry entry)
			throws com.ice.jni.registry.RegistryException {
		if (entry.getName() == null) {
			throw new BuildException(
					"The attribute 'name' must be specified for the entry element.");
		}
		if (entry.getSubkey() == null) {
			throw new BuildException(
					"The attribute 'subkey' must be specified for the entry element.");
		}
		if (entry.getHkey() == null) {
			throw new BuildException(
					"The attribute 'hkey' must be specified for the entry element.");
		}
		// 'property' wins over 'value' and 'default': when it is set, the entry is read into the
		// project and nothing is written.
		if ((entry.getProperty() == null) && (entry.getValue() == null)
				&& (entry.getDefault() == null)) {
			throw new BuildException(
					"An entry element must have a 'property', 'value' or 'default' attribute.");
		} else {
			if (entry.getProperty() != null) {
				RegistryTools.readRegistryProperty(entry, getProject(), report,
						reporter);
			} else {
				RegistryTools.createRegistryEntry(entry, report, reporter);
			}
		}
	}

}
