/*
 * Runs the uninstall process as an Installer subclass. main either looks up an installation by
 * program and version in a per-user uninstaller.properties file, or works from a -path folder. On
 * Windows, a run from any folder other than the temp directory copies the uninstaller there,
 * starts the copy and exits with 99. Both constructors load an UninstallerConfiguration, turn its
 * installer document into the project, set project properties and register reporters. The static
 * accessors go through the one instance they store, and finished removes temporary files and any
 * queued directory that holds no files.
 */
package ch.e2e.installer;

import ch.e2e.ant.gui.configuration.ConfigurationTools;
import ch.e2e.installer.ant.RemoveUninstaller;
import ch.e2e.installer.ant.Reporter;
import ch.e2e.installer.event.InstallerClosingEvent;
import ch.e2e.installer.gui.GoodByePanel;
import ch.e2e.installer.gui.WelcomePanel;
import ch.e2e.installer.types.RegistryTools;
import ch.e2e.io.FileUtilities;
import ch.e2e.resource.Properties;
import ch.e2e.util.ArgumentParser;

import com.ice.jni.registry.RegistryException;

import java.io.File;
import java.io.FileFilter;
import java.io.IOException;
import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.MissingResourceException;

import javax.xml.transform.TransformerException;

/**
 * This class handles the Uninstall-process
 */
public class Uninstaller extends Installer implements UninstallerConstants {
	/**
	 * The Logo for the top left corner
	 */
	private static final String LOGO = "ch/e2e/installer/images/ElrorioPAS-Uninstaller.png";

	/**
	 * Command-line option naming the original installation folder; the restart also passes it to
	 * the copied executable as -orgpath.
	 */
	private static final String ORGPATH = "orgpath";
	/**
	 * The Filename of the config-file
	 */
	private static final String UNINSTALLER_CONFIG_FILE = "uninstaller.config";

	/**
	 * The Singletone instance
	 */
	private static Uninstaller uninstaller;
	/**
	 * Directories that should be removed
	 */
	private ArrayList<File> directoriesToRemove = new ArrayList<File>();
	/**
	 * The UninstallerConfiguration
	 */
	private UninstallerConfiguration configuration;

	/**
	 * Creates a new instance of Uninstaller
	 * 
	 * @param path
	 *            Path to the installation-folder
	 * @param orgpath
	 *            Orginal-path to the installation-folder
	 */
	public Uninstaller(File path, String jarFilename, final File orgpath, final String antfile,
			final String antFilename) {
		super(jarFilename);
		// Stored before the configuration is read, because addDirectoryToRemove and getName reach
		// the configuration through this static instance and fail with a null pointer if no
		// Uninstaller was constructed.
		uninstaller = this;
		RemoveUninstaller.setOrgpath(orgpath);
		WelcomePanel.setDefaultTitle("$[default.uninstaller.welcome.title]");
		WelcomePanel.setDefaultMessage("$[default.uninstaller.welcome.message]");
		GoodByePanel.setDefaultTitle("$[default.uninstaller.goodbye.title]");
		GoodByePanel.setDefaultMessage("$[default.uninstaller.goodbye.message]");
		try {
			// Reads uninstaller.config from path and builds the installer and Ant documents; a
			// given antfile replaces the embedded Ant projects. Relative reporter files are
			// resolved against orgpath.
			configuration = new UninstallerConfiguration(path, orgpath, antfile, antFilename);
			// Must follow the configuration, whose installer document becomes the project; the
			// property and reporter steps below work on that project.
			createProjectFile();
			project.getProperties().setProperty(UNINSTALLER_PATH, path.getAbsolutePath());
			createReporters();
			if (ConfigurationTools.checkOs("windows")) {
				try {
					// Registers the executable in path for removal after the next reboot; a
					// registry failure is only logged and the uninstall goes on.
					RegistryTools.appendToRemoveAfterReboot(new String[] {
							new File(path, UNINSTALL_EXECUTABLE).getAbsolutePath()
					});
				} catch (RegistryException e) {
					logger.severe("Caught a " + e.getClass().getName() + ": " + e.getMessage());
					logger.throwing(getClass().getName(), "", e);
				}
			}
		} catch (Exception e) {
			// Any other failure while loading goes to showErrorAndExit instead of leaving a
			// half-built uninstaller.
			showErrorAndExit(e);
		}
	}

	/**
	 * Used in program lookup mode: the uninstall folder comes from the properties value, and the
	 * key, the value and the properties file are passed to the Ant project as properties.
	 */
	public Uninstaller(String uninstallerKey, String uninstallerValue, File uninstallerProperties) {
		super(null);
		File uninstallDir = new File(uninstallerValue);
		uninstaller = this;
		RemoveUninstaller.setOrgpath(uninstallDir);
		WelcomePanel.setDefaultTitle("$[default.uninstaller.welcome.title]");
		WelcomePanel.setDefaultMessage("$[default.uninstaller.welcome.message]");
		GoodByePanel.setDefaultTitle("$[default.uninstaller.goodbye.title]");
		GoodByePanel.setDefaultMessage("$[default.uninstaller.goodbye.message]");
		try {
			configuration = new UninstallerConfiguration(
					new File(uninstallDir, UNINSTALL_CONFIGURATION_FILE), uninstallDir);
			createProjectFile();
			project.getProperties().setProperty(UNINSTALLER_PATH, uninstallDir.getAbsolutePath());
			project.getProperties().setProperty(UNINSTALLER_KEY, uninstallerKey);
			project.getProperties().setProperty(UNINSTALLER_VALUE, uninstallerValue);
			project.getProperties().setProperty(UNINSTALLER_PROPERTIES,
					uninstallerProperties.getAbsolutePath());
			createReporters();
			if (ConfigurationTools.checkOs("windows")) {
				try {
					// Unlike the path variant, this also marks the uninstall folder itself for
					// removal after reboot.
					RegistryTools.appendToRemoveAfterReboot(new String[] {
							new File(uninstallDir, UNINSTALL_EXECUTABLE).getAbsolutePath(),
							uninstallDir.getAbsolutePath()
					});
				} catch (RegistryException e) {
					logger.severe("Caught a " + e.getClass().getName() + ": " + e.getMessage());
					logger.throwing(getClass().getName(), "", e);
				}
			}
		} catch (Exception e) {
			showErrorAndExit(e);
		}
	}

	/**
	 * Executes when the Uninstalling is finished
	 */
	@Override
	public void finished(InstallerClosingEvent event) {
		// The temporary ini is removed first, then the configuration file; a queued directory is
		// deleted only when FileUtilities finds no files in it, so folders that still contain
		// files are kept.
		deleteConfigurations();
		configuration.getConfigFile().delete();
		final int length = directoriesToRemove.size();
		for (int i = 0; i < length; i++) {
			File file = directoriesToRemove.get(i);
			if (!FileUtilities.containsFiles(file)) {
				FileUtilities.silentDeleteDirectory(file);
			}
		}
		close();
	}

	/**
	 * Deletes the Configuration-files
	 */
	private void deleteConfigurations() {
		File iniFile = new File(new File(System.getProperty("java.io.tmpdir")), UNINSTALL_INI);
		if (iniFile.exists()) {
			iniFile.delete();
		}
	}

	@Override
	protected String getLogo() {
		return LOGO;
	}

	/**
	 * Executes on cancelling; exits with 99
	 */
	@Override
	public void cancelled(InstallerClosingEvent event) {
		deleteConfigurations();
		// Exit code 99 is also what main uses after handing off to the copy in the temp directory.
		System.exit(99);
	}

	@Override
	public File getDataJarFile() {
		return configuration.getConfigFile();
	}

	/**
	 * Queues a folder for finished to delete if it is empty; duplicates are not filtered, and an
	 * Uninstaller must already exist.
	 */
	public static void addDirectoryToRemove(File folder) {
		uninstaller.directoriesToRemove.add(folder);
	}

	public static String getName() {
		return uninstaller.configuration.getName();
	}

	private void createReporters() {
		for (File reportFile : configuration.getReporterFiles()) {
			Reporter.addReporter(reportFile, project);
		}
		// Publishes the list of defined reporters only after every reporter file has been added.
		project.getProperties().setProperty(REPORTERS_DEFINED, Reporter.getDefinedReporters());
	}

	private void createProjectFile() throws IOException, TransformerException {
		setProjectDocument(configuration.getInstallerDocument());
	}

	public static void main(String args[]) {
		ArgumentParser argsParser = new ArgumentParser(args);
		// With -program, the key is program + "." + version, e.g. -program app -version 2 reads
		// key app.2 from uninstaller.properties in the user home, or in a homepath subfolder of it
		// when -homepath is given.
		if (argsParser.isSet("program")) {
			File userHome = new File(System.getProperty("user.home"));
			if (argsParser.isSet("homepath")) {
				userHome = new File(userHome, argsParser.getArgumentValue("homepath"));
			}

			File propertiesFile = new File(userHome, "uninstaller.properties");
			Properties uninstallProperties = new Properties(propertiesFile);
			try {
				String key = argsParser.getArgumentValue("program") + "."
						+ argsParser.getArgumentValue("version");
				String value = null;
				String[] installations = uninstallProperties.getStringArray(key);
				// An empty list and a MissingResourceException both produce the same "No
				// Installation" message.
				if (installations.length == 0) {
					Installer.getInstance().showErrorAndExit(
							"No Installation of " + argsParser.getArgumentValue("program") + " found");
				} else if (installations.length == 1) {
					value = installations[0];
				} else {
					// several installations: the first one is used
					value = installations[0];
				}
				uninstaller = new Uninstaller(key, value, propertiesFile);
				uninstaller.start();
			} catch (MissingResourceException e) {
				Installer.getInstance().showErrorAndExit(
						"No Installation of " + argsParser.getArgumentValue("program") + " found");
			}
		} else {
			// Path mode needs -path here; -orgpath is checked only after the Windows restart
			// decision.
			if (!argsParser.isSet("path")) {
				Installer.getInstance().showErrorAndExit(
						"use java -jar uninstaller.jar -path [...] -orgpath [...]");
				return;
			}
			File path = new File(argsParser.getArgumentValue("path"));
			String jarFilename = null;
			if (argsParser.isSet("jarfile")) {
				jarFilename = argsParser.getArgumentValue("jarfile");
			}

			File orgpath = null;
			if (argsParser.isSet(ORGPATH)) {
				orgpath = new File(argsParser.getArgumentValue(ORGPATH));
			}
			File tmpDir = new File(System.getProperty("java.io.tmpdir"));
			String tmpDirStr = FileUtilities.getAbsolutePath(tmpDir);
			String pathStr = FileUtilities.getAbsolutePath(path);
			if (ConfigurationTools.checkOs("windows") && !pathStr.equals(tmpDirStr)) {
				try {
					restartUninstaller(path, tmpDir);
					System.exit(99);
				} catch (IOException e) {
					Installer.getInstance().showErrorAndExit(e);
				}
			} else {
				if (argsParser.isSet("path") && argsParser.isSet(ORGPATH)) {
					try {
						uninstaller = new Uninstaller(path, jarFilename, orgpath,
								argsParser.getArgumentValue("antfile"),
								argsParser.getArgumentValue("antfilename"));
						uninstaller.start();
					} catch (Exception e) {
						// Failures here are only logged; load errors inside the constructor
						// already end in showErrorAndExit.
						logger.severe("Caught a " + e.getClass().getName() + ": " + e.getMessage());
						logger.throwing(Uninstaller.class.getName(), "", e);
					}
				} else {
					Installer.getInstance().showErrorAndExit(
							"use java -jar uninstaller.jar -path [...] -orgpath [...]");
				}
			}
		}
	}

	private static void restartUninstaller(File path, File tmpDir) throws IOException {
		System.out.println("Restarting Uninstaller ...");
		// Creates the temp directory if it is missing before the jar, executable and configuration
		// are copied into it.
		tmpDir.mkdirs();
		File executable = new File(tmpDir, UNINSTALL_EXECUTABLE);
		// Copy Jar, EXE and config-file to the TEMP-Dir
		FileUtilities
				.copyFile(new File(path, UNINSTALL_JARFILE), new File(tmpDir, UNINSTALL_JARFILE));
		FileUtilities.copyFile(new File(path, UNINSTALL_EXECUTABLE), executable);
		File configFile = new File(path, UNINSTALL_CONFIGURATION_FILE);
		FileUtilities.copyFile(configFile, new File(tmpDir, UNINSTALL_CONFIGURATION_FILE));
		if (ConfigurationTools.checkOs("windows")) {
			try {
				UninstallerConfiguration configuration = new UninstallerConfiguration(configFile);
				// Without a jvm element, the folder's uninstall.ini is copied if it exists. With
				// one marked remove, the JVM folder is copied and a new ini is written. A jvm
				// element not marked remove gets neither.
				if (configuration.getJVM() == null) {
					copyIniFile(path, tmpDir);
				} else {
					File jvmPath = configuration.getJVM().getPath();
					if (configuration.getJVM().isRemove()) {
						File jvmTmpFolder = new File(tmpDir, "jvm");
						FileUtilities.copyDirectory(jvmPath, jvmTmpFolder, true);
						File[] jvms = FileUtilities.getFileList(jvmTmpFolder, new FileFilter() {
							@Override
							public boolean accept(File pathname) {
								return pathname.getName().equalsIgnoreCase("javaw.exe");
							}
						}, true);
						if (jvms.length > 0) {
							// Uses the first javaw.exe in the copied folder; if none is found, the
							// ini names the JVM path from the configuration.
							jvmPath = jvms[0];
						}
						File iniFile = new File(tmpDir, UNINSTALL_INI);
						PrintWriter writer = new PrintWriter(iniFile);
						writer.println("jvm " + jvmPath.getAbsolutePath());
						writer.flush();
						writer.close();
					}
				}

			} catch (Exception e) {
				// Errors in the JVM handling are printed, and the restart still goes ahead.
				e.printStackTrace();
			}

		} else {
			copyIniFile(path, tmpDir);
		}
		String[] cmd = new String[3];
		cmd[0] = executable.getAbsolutePath();
		cmd[1] = "-" + ORGPATH;
		// The original folder is passed in double quotes as the value of -orgpath.
		cmd[2] = "\"" + path.getAbsolutePath() + "\"";
		Runtime.getRuntime().exec(cmd);
	}

	/**
	 * Copies uninstall.ini to the temp directory only when the source folder has one.
	 */
	private static void copyIniFile(File path, File tmpDir) throws IOException {
		File iniFile = new File(path, UNINSTALL_INI);
		if (iniFile.exists()) {
			FileUtilities.copyFile(iniFile, new File(tmpDir, UNINSTALL_INI));
		}
	}
}
