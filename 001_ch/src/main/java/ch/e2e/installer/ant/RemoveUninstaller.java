package ch.e2e.installer.ant;

import ch.e2e.ant.gui.configuration.ConfigurationTools;
import ch.e2e.installer.UninstallerConstants;
import ch.e2e.installer.types.RegistryElement;
import ch.e2e.installer.types.RegistryEntry;
import ch.e2e.installer.types.RegistryTools;
import ch.e2e.io.FileUtilities;

import com.ice.jni.registry.RegistryException;

import java.io.File;

import org.apache.tools.ant.BuildException;
import org.apache.tools.ant.Task;

/**
 * Ant task to remove the uninstaller.
 */
public class RemoveUninstaller extends Task implements RegistryElement,
		UninstallerConstants {

	/**
	 * Static, so one value is shared by every instance and stays set for later executions in the
	 * same JVM until it is reset.
	 */
	private static File orgpath;

	public static void setOrgpath(File orgpath) {
		RemoveUninstaller.orgpath = orgpath;
	}

	/**
	 * Executes this RemoveUninstaller task.
	 * 
	 * @throws BuildException
	 *             thrown in case of an error.
	 */
	public void execute() throws BuildException {
		// File removal is skipped when no orgpath was set, but registry removal below still runs.
		if (orgpath != null) {
			removeOriginalFiles();
		}
		if (ConfigurationTools.checkOs("windows")) {
			removeRegistryEntries();
		}
	}

	/**
	 * Removes the original files of the uninstaller. If the orgpath directory
	 * is emptied, it is also removed.
	 */
	private void removeOriginalFiles() {
		File executable = new File(orgpath, "uninstaller.exe");
		if (executable.exists()) {
			executable.delete();
		}
		File jarfile = new File(orgpath, "uninstaller.jar");
		if (jarfile.exists()) {
			jarfile.delete();
		}
		File orgConfigFile = new File(orgpath, "uninstaller.config");
		if (orgConfigFile.exists()) {
			orgConfigFile.delete();
		}
		File orgIniFile = new File(orgpath, "uninstall.ini");
		if (orgIniFile.exists()) {
			orgIniFile.delete();
		}
		// The directory is only removed when FileUtilities reports no files left in it, so
		// unrelated files keep it in place.
		if (!FileUtilities.containsFiles(orgpath)) {
			FileUtilities.silentDeleteDirectory(orgpath);
		}
	}

	/**
	 * Removes the registry entries pertaining to the uninstaller.
	 */
	private void removeRegistryEntries() {
		RegistryEntry entry = new RegistryEntry();
		entry.setHkey("HKEY_LOCAL_MACHINE");
		entry
				.setSubkey("Software\\Microsoft\\Windows\\CurrentVersion\\Uninstall\\"
						+ ch.e2e.installer.Uninstaller.getName());
		// Any RegistryException is swallowed, so registry removal never fails the task.
		try {
			RegistryTools.deleteSubkey(entry);
		} catch (RegistryException e) {
		}
	}

}
