package ch.e2e.installer.ant;

import ch.e2e.ant.gui.configuration.ConfigurationTools;
import ch.e2e.dom.DomUtilities;
import ch.e2e.installer.Installer;
import ch.e2e.installer.UninstallerConstants;
import ch.e2e.installer.types.InstallFileSet;
import ch.e2e.installer.types.RegistryElement;
import ch.e2e.installer.types.RegistryEntry;
import ch.e2e.installer.types.RegistryTools;
import ch.e2e.installer.types.SupportInformation;
import ch.e2e.io.FileUtilities;
import ch.e2e.io.ZipUtilities;

import com.ice.jni.registry.RegistryException;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Iterator;
import java.util.StringTokenizer;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;
import java.util.zip.ZipOutputStream;

import org.apache.tools.ant.BuildException;
import org.apache.tools.ant.Project;
import org.apache.tools.ant.Task;
import org.apache.tools.ant.types.FileSet;
import org.apache.tools.ant.types.ZipScanner;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * An Ant task for creating an uninstaller for the software that
 * will be installed.
 */
public class Uninstaller extends Task implements RegistryElement, UninstallerConstants, Logging {

	/**
	 * The location of the default configuration file of the uninstaller
	 */
	private final static String DEFAULT_CONFIGURATION = "ch/e2e/installer/xml/default.uninstaller.xml";

	/**
	 * The location of the default Ant file used by the uninstaller.
	 */
	private final static String DEFAULT_ANTFILE = "ch/e2e/installer/xml/default.uninstaller.build.xml";

	/**
	 * The name of the uninstaller.
	 */
	private String name;

	/**
	 * The name to be displayed in the add-remove programs
	 * list.
	 */
	private String displayName;

	/**
	 * The version to be displayed in the add-remove
	 * programs list.
	 */
	private String displayVersion;

	/**
	 * The icon to be displayed in the add-remove programs
	 * list.
	 */
	private String displayIcon;

	/**
	 * The location where the software will be installed.
	 */
	private String installLocation;

	/**
	 * The name of the XML file which contains the configuration.
	 */
	private String configuration;

	/**
	 * The name of the reporter recording the files created by this task.
	 */
	private String reporter;

	/**
	 * The list of antfiles that should be used by the uninstaller.
	 */
	private ArrayList antfiles = new ArrayList();

	/**
	 * The path to generate the uninstaller.
	 */
	private File path;

	/**
	 * The reporters to add to the uninstaller.
	 */
	private ArrayList reporters = new ArrayList();

	/**
	 * A list with all filesets.
	 */
	private ArrayList fileSets = new ArrayList();

	/**
	 * The reporters already added to the config file.
	 */
	private ArrayList existingReporters = new ArrayList();

	/**
	 * A cache for the antfile dom elements already
	 * added to the installer dom document.
	 */
	private HashMap antfileDomElements = new HashMap();

	/**
	 * The support information to place into the registry.
	 */
	private SupportInformation supportInfo;

	/**
	 * The operating system the task should be executed on.
	 */
	private String os;

	/**
	 * The property which should not be set for this task to be
	 * executed.
	 */
	private String unless;

	/**
	 * The property which must be set for this task to be executed.
	 */
	private String ifString;

	/**
	 * The configuration of the uninstall JVM.
	 */
	private JavaVirtualMachine jvm;

	/**
	 * The uninstaller executable to use. Defaults to uninstaller.exe
	 * for all operating systems.
	 */
	private String uninstaller;

	/**
	 * Create a new <code>Uninstaller</code> instance.
	 */
	public Uninstaller() {
		uninstaller = "uninstaller.exe";
	}

	/**
	 * The method executing the Task.
	 *
	 * @throws BuildException if the task cannot be executed.
	 */
	public void execute() throws BuildException {
		// When the if/unless or os conditions fail, the task does nothing at all, and displayName
		// is not checked either.
		if(ConfigurationTools.checkIfUnless(ifString,unless,getProject())
						   && ConfigurationTools.checkOs(os)) {
			if(displayName == null) {
				throw new BuildException("The attribute 'displayName' must be "
					+ "set in the uninstaller task.");
			}
			if(configuration == null) {
				configuration = DEFAULT_CONFIGURATION;
			}
			// With no nested antfile, the default build file from the data jar is embedded under
			// the name "build.xml".
			if(antfiles.size() == 0) {
				AntFile antfile = new AntFile();
				antfile.path = DEFAULT_ANTFILE;
				antfile.name = "build.xml";
				antfiles.add(antfile);
			}
			createUninstaller();
		}
	}

	/**
	 * Set the name of the uninstaller exe to use. By default,
	 * uninstaller.exe is used.
	 *
	 * @param uninstaller the name of the uninstaller executable.
	 */
	public void setUninstaller(String uninstaller) {
		this.uninstaller = uninstaller;
	}

	/**
	 * Set the property which must be set before the task is executed.
	 *
	 * @param ifString the property which must be set before the task is executed.
	 */
	public void setIf(String ifString) {
		this.ifString = ifString;
	}

	/**
	 * Set the property which must not be set before the task is executed.
	 *
	 * @param unless the property which must <i>not</i> be set before the task is executed.
	 */
	public void setUnless(String unless) {
		this.unless = unless;
	}

	/**
	 * Set the operating system the task should only be executed on.
	 *
	 * @param os the name of the operating system.
	 */
	public void setOs(String os) {
		this.os = os;
	}

	/**
	 * Sets the icon to be displayed in the Add/Remove programs list.
	 *
	 * @param displayIcon the name of the icon.
	 */
	public void setDisplayIcon(String displayIcon) {
		this.displayIcon = displayIcon;
	}

	/**
	 * Sets the version to display in the Add/Remove programs list.
	 *
	 * @param displayVersion the version of the software to be installed.
	 */
	public void setDisplayVersion(String displayVersion) {
		this.displayVersion = displayVersion;
	}

	/**
	 * Sets the location where the software will be installed.
	 */
	public void setInstallLocation(String installLocation) {
		this.installLocation = installLocation;
	}

	/**
	 * Set the location where the uninstaller will be generated. If
	 * not used, the uninstaller will be generated inside the project
	 * basedir.
	 *
	 * @param path the location where the uninstaller will be generated.
	 */
	public void setPath(File path) {
		this.path = path;
	}

	/**
	 * Get the location where the uninstaller will be generated. If
	 * none is provided, the base path of the project will be used.
	 *
	 * @return the location where the uninstaller will be generated.
	 */
	private File getPath() {
		if(path == null) {
			path = getProject().getBaseDir();
			if(!path.exists()) {
				path.mkdirs();
			}
		}
		return path;
	}

	/**
	 * Set the name of the reporter recording the files created by
	 * this task.
	 *
	 * @param reporter the name of a reporter.
	 */
	public void setReporter(String reporter) {
		this.reporter = reporter;
	}

	/**
	 * Add a antfile to the uninstaller. The content of the antfile
	 * will be embedded into the uninstaller configuration.
	 *
	 * @param antfile an antfile.
	 */
	public void addAntfile(AntFile antfile) {
		antfiles.add(antfile);
	}

	/**
	 * Set the name of the XML file which contains the uninstaller configuration.
	 * It must point to a file inside the data jar.
	 */
	public void setConfiguration(String configuration) {
		this.configuration = configuration;
	}

	/**
	 * Set the name of the uninstaller.
	 *
	 * @param name a name
	 */
	public void setName(String name) {
		this.name = name;
	}

	/**
	 * Set the name that will appear in the add-remove programs list.
	 *
	 * @param displayName a name
	 */
	public void setDisplayName(String displayName) {
		this.displayName = displayName;
	}

	/**
	 * Add a reporter to use.
	 *
	 * @param reporter a reporter.
	 * @see Reporter
	 */
	public void addReporter(ReporterElement reporter) {
		reporters.add(reporter);
	}

	/**
	 * Create a nested 'jvm' element.
	 *
	 * @return a JavaVirtualMachine instance.
	 * @throws BuildException if there is already a jvm added.
	 */
	public JavaVirtualMachine createJVM() {
		// Ant calls this once for each nested jvm element, so a second element fails the build.
		if(jvm == null) {
			jvm = new JavaVirtualMachine();
			return jvm;
		} else {
			throw new BuildException("Only one 'jvm' attribute allowed.");
		}
	}

	/**
	 * This method creates a nested element of type
	 * {@link InstallFileSet InstallFileSet}. The matching files of the
	 * data jar file are copied into the uninstaller configuration.
	 *
	 * @return the created fileset.
	 * @see InstallFileSet
	 */
	public FileSet createInstallFileSet() {
		InstallFileSet fs = new InstallFileSet();
		fileSets.add(fs);
		return fs;
	}

	/**
	 * Creates a nested element which contains information about
	 * all support related details for the uninstaller.
	 *
	 * @return a support information instance.
	 */
	public SupportInformation createSupportInfo() {
		// Ant calls this once for each nested supportinfo element, so a second element fails the
		// build.
		if(supportInfo == null) {
			supportInfo = new SupportInformation();
			return supportInfo;
		} else {
			throw new BuildException("Only one nested "
				+ "supportinfo element allowed.");
		}
	}

	/**
	 * The method creating the uninstaller.
	 */
	private void createUninstaller() {
		// unpackFiles runs first because its getPath() call fills the path field from the project
		// base dir when none was set, and createRegistryEntries reads that field directly.
		unpackFiles();
		if(ConfigurationTools.checkOs("windows")) {
			// Registry entries are built before an existing configuration is read, so their subkey
			// uses the name set on the task, not the name stored in an earlier uninstaller.config.
			addRegistryEntries(createRegistryEntries());
		}
		// A reporter element with no name and no if property is used when none were given.
		if(reporters.size() == 0) {
			//use the default reporter
			reporters.add(new ReporterElement());
		}
		File path = getPath();
		File configFile = new File(path,"uninstaller.config");
		// When a configuration from an earlier install is present, its name, antfiles and extra
		// reporters are merged into this run. This must happen before the document is built,
		// because the root name attribute and the reporter and antfile lists are read afterwards.
		if(configFile.exists()) {
			readExistingConfiguration(configFile);
			if(reporter != null) {
				Reporter.addFile(configFile,reporter);
			}
		}
		// Children of the root are appended in this order: reporters, the imported configuration,
		// the antfiles, then an optional jvm element.
		Document uninstallerDocument = DomUtilities.newDocument("Uninstaller");
		Element root = uninstallerDocument.getDocumentElement();
		//add the name
		root.setAttribute("name",name);
		//add the reporters used
		addReporter(uninstallerDocument,path,root);
		//copy the files from the data jar file
		copyXmlFiles(root,uninstallerDocument);
		//add a jvm configuration if any
		addJVM(uninstallerDocument);
		//add the file sets
		ZipOutputStream out = null;
		ZipFile zipfile = null;
		try {
			out = new ZipOutputStream(new FileOutputStream(configFile));
			zipfile = new ZipFile(Installer.getInstance().getDataJarFile());
			// File set entries are written to the archive before the Uninstaller.xml entry.
			addFileSets(out,zipfile);
			// This entry name must match the one readExistingConfiguration looks up, or a later
			// run will not find the stored settings.
			ZipEntry documentEntry = new ZipEntry("Uninstaller.xml");
			out.putNextEntry(documentEntry);
			DomUtilities.serialize(out,uninstallerDocument,true,false);
			out.closeEntry();
		} catch(Exception e) {
			logger.throwing(Uninstaller.class.getName(),"createUninstaller",e);
			throw new BuildException("Could not create the uninstaller configuration file.");
		} finally {
			// Flush and close errors are ignored so they cannot replace the BuildException thrown
			// above. A stream that was never opened ends up in the same empty catch.
			try {
				out.flush();
			} catch(Exception e) {}
			try {
				out.close();
			} catch(Exception e) {}
			try {
				zipfile.close();
			} catch(Exception e) {}
		}
	}

	/**
	 * Writes a jvm node to the configuration file, if needed.
	 */
	private void addJVM(Document uninstallerDocument) {
		if(jvm != null) {
			Element jvmElement = uninstallerDocument.createElement("jvm");
			jvmElement.setAttribute("remove",String.valueOf(jvm.isRemove()));
			jvmElement.setAttribute("path",
				jvm.getPath().getAbsolutePath());
			uninstallerDocument.getDocumentElement().appendChild(jvmElement);
		}
	}

	/**
	 * This method reads the settings from an existing configuration file,
	 * which was already generated and used for an installation.
	 */
	private void readExistingConfiguration(File configFile) {
		try {
			Document configurationDocument = ZipUtilities
				.getZippedDocumentFromFile(configFile,"Uninstaller.xml");
			// This overwrites any name given on the task with the name stored in the existing
			// configuration.
			name = configurationDocument.getDocumentElement().getAttribute("name");
			readAntElements(configurationDocument);
			readReporters(configurationDocument);
		} catch(Exception e) {
			Installer.getInstance().showErrorAndExit(e);
		}
	}

	/**
	 * Reads the reporters to use from the configuration file. All the
	 * reporters already known will be excluded from the
	 * list of reporters to add.
	 */
	private void readReporters(Document configurationDocument) {
		NodeList reporterList = configurationDocument.getElementsByTagName("Reporter");
		if(reporterList != null) {
			int length = reporterList.getLength();
			for(int i = 0;i < length;i++) {
				Element reporterElement = (Element)reporterList.item(i);
				String reportFileString = reporterElement.getAttribute("reportfile");
				File reportFile = new File(reportFileString);
				// Report files are stored relative to the uninstaller path by addReporter, so
				// relative entries are resolved against getPath() again here.
				if(!reportFile.isAbsolute()) {
					reportFile = new File(FileUtilities
						.getAbsolutePath(new File(getPath(),reportFileString)));
				}
				Reporter reporter = Reporter.getReporter(reportFile);
				// Only reporters unknown in this run are kept as stored elements. Known ones are
				// written afresh by addReporter, so keeping them here would list them twice.
				if(reporter == null) {
					existingReporters.add(reporterElement);
				}
			}
		}
	}

	/**
	 * Reads the available antfiles from an existing configuration. The
	 * antfiles not yet set in the task are added, while their DOM
	 * elements are added to a local HashMap to avoid reading them
	 * again from the archive.
	 */
	private void readAntElements(Document configurationDocument) {
		NodeList antfileList = configurationDocument.getElementsByTagName("Antfile");
		if(antfileList != null) {
			int length = antfileList.getLength();
			for(int i = 0;i < length;i++) {
				Element antfileElement = (Element)antfileList.item(i);
				String name = antfileElement.getAttribute("name");
				AntFile antfile = new AntFile();
				antfile.setName(name);
				// contains() compares by name through AntFile.equals, so an antfile configured on
				// the task takes precedence over a stored one with the same name.
				if(!antfiles.contains(antfile)) {
					antfiles.add(antfile);
					// AntFile does not override hashCode, so this map is keyed by identity.
					// Lookups in addAntfiles work only because the same instance is put into both
					// the list and the map.
					antfileDomElements.put(antfile,antfileElement);
				}
			}
		}
	}

	/**
	 * This method copies the files from the file sets into the uninstaller
	 * configuration archive.
	 *
	 * @param out the output stream to write the data to.
	 * @param zipfile the data jar file.
	 * @throws IOException if an I/O error occurs.
	 */
	private void addFileSets(ZipOutputStream out, ZipFile zipfile) throws IOException {
		for(Iterator it = fileSets.iterator();it.hasNext();) {
			InstallFileSet fs = (InstallFileSet)it.next();
			copyFiles(fs,out,zipfile);
		}
	}

	/**
	 * This method copies all the included files in a given <code>InstallFileSet</code>
	 * into the output stream.
	 *
	 * @param fs the fileset to use.
	 * @param out the output stream to write the data to.
	 * @param zipfile the data jar file.
	 * @throws IOException if an I/O error occurs.
	 */
	private void copyFiles(InstallFileSet fs, ZipOutputStream out, ZipFile zipfile) throws IOException {
		Project project = getProject();
		// A missing prefix becomes "", and a prefix such as "lib" becomes "lib/" so it can be
		// joined directly to each pattern.
		String prefix = fs.getPrefix(project) == null
			? "" : fs.getPrefix(project);
		if(prefix.length() > 0 && !prefix.endsWith("/")) {
			prefix = prefix + "/";
		}
		// The patterns must be prefixed before getDirectoryScanner is called, because the scanner
		// is built from them.
		setPrefix(fs,prefix);

		fs.setSrcFile(Installer.getInstance().getDataJarFile());
		ZipScanner scanner = (ZipScanner)fs.getDirectoryScanner(project);
		Enumeration entries = zipfile.entries();
		while(entries.hasMoreElements()) {
			ZipEntry entry = (ZipEntry)entries.nextElement();
			// Matching entries are copied under their original names, so the prefix used in the
			// data jar is kept in the configuration archive.
			if(scanner.match(entry.getName())) {
				entry.setCompressedSize(-1);
				out.putNextEntry(entry);
				FileUtilities.copy(zipfile.getInputStream(entry),out,false);
				out.closeEntry();
			}
		}
	}

	/**
	 * Sets the prefix for all files to be included and excluded.
	 */
	private void setPrefix(InstallFileSet fs, String prefix) {
		String includes = fs.getIncludes();
		String excludes = fs.getExcludes();
		if(prefix.length() > 0) {
			if(includes != null) {
				StringBuffer includesString = new StringBuffer();
				StringTokenizer tokenizer = new StringTokenizer(includes," ,");
				while(tokenizer.hasMoreTokens()) {
					includesString.append(prefix).append(tokenizer.nextToken()).append(',');
				}
				fs.setIncludesString(includesString.substring(0,includesString.length() - 1));
			}
			if(excludes != null) {
				StringBuffer excludesString = new StringBuffer();
				StringTokenizer tokenizer = new StringTokenizer(excludes," ,");
				while(tokenizer.hasMoreTokens()) {
					excludesString.append(prefix).append(tokenizer.nextToken()).append(',');
				}
				fs.setExcludesString(excludesString.substring(0,excludesString.length() - 1));
			}
		} else {
			// Without a prefix the patterns are passed through unchanged.
			fs.setIncludesString(includes);
			fs.setExcludesString(excludes);
		}
	}

	/**
	 * Add the reporters to the uninstaller.
	 *
	 * @param uninstallerDocument the document.
	 * @param path the path where the uninstaller will be generated.
	 * @param root the root node.
	 */
	private void addReporter(Document uninstallerDocument, File path, Element root) {
		int length = reporters.size();
		for(int i = 0;i < length;i++) {
			ReporterElement reporterElement = (ReporterElement)reporters.get(i);
			String ifString = reporterElement.ifString;
			// Only whether the property exists is checked; its value is not, so even a value of
			// "false" includes the reporter.
			if(ifString == null
				|| getProject().getProperties().containsKey(ifString)) {
				Reporter reporter = Reporter.getReporter(reporterElement.name);
				Element reporterNode = uninstallerDocument.createElement("Reporter");
				// The path is stored relative to the uninstaller location so that readReporters
				// can resolve it against getPath() later.
				String relativePath = FileUtilities.getRelativePath(reporter.getReportFile(),path);
				reporterNode.setAttribute("reportfile",relativePath);
				root.appendChild(reporterNode);
				reporter.writeReport();
			}
		}
		length = existingReporters.size();
		for(int i = 0;i < length;i++) {
			Element element = (Element)existingReporters.get(i);
			// The stored elements belong to another document and must be imported before they can
			// be appended.
			element = (Element)uninstallerDocument.importNode(element,true);
			root.appendChild(element);
		}
	}

	/**
	 * The method generating the uninstaller files.
	 */
	private void unpackFiles() {
		File installerJar = Installer.getInstance().getDataJarFile();
		File path = getPath();
		// A folder is reported only when this method creates it. When no path was set, getPath()
		// has already created the base dir, so it is not reported.
		if(!path.exists()) {
			path.mkdirs();
			if(reporter != null) {
				Reporter.addFolder(path,reporter);
			}
		}
		//Copy the uninstaller jar; it is optional, a data jar may hold only the executable
		try {
			File uninstallerJar = new File(path,"uninstaller.jar");
			ZipUtilities.copyFromZip(installerJar,uninstallerJar,"uninstaller.jar");
			if(reporter != null) {
				Reporter.addFile(uninstallerJar,reporter);
			}
		} catch(IOException e) {}
		//Copy the uninstaller executable
		try {
			// Whatever entry name is set through setUninstaller, the file on disk is always
			// uninstaller.exe. The UninstallString registry value points at that file name.
			File uninstallExecutable = new File(path,"uninstaller.exe");
			ZipUtilities.copyFromZip(installerJar,uninstallExecutable,uninstaller);
			if(reporter != null) {
				Reporter.addFile(uninstallExecutable,reporter);
			}
		} catch(IOException e) {
			Installer.getInstance().showErrorAndExit(e);
		}
	}

	/**
	 * This method is copying information from the xml files in the data jar
	 * to the uninstaller xml file.
	 *
	 * @param root the root node of the uninstaller document.
	 * @param uninstallerDocument the uninstaller xml file is based on in a document form.
	 */
	private void copyXmlFiles(Element root, Document uninstallerDocument) {
		try {
			Document configurationDocument = ZipUtilities.getZippedDocumentFromFile(
				Installer.getInstance().getDataJarFile(),configuration);
			Node configurationNode = uninstallerDocument.importNode(
				configurationDocument.getDocumentElement(),true);
			root.appendChild(configurationNode);
		} catch(Exception exception) {
			logger.throwing(Uninstaller.class.getName(),"copyXmlFiles",exception);
			Installer.getInstance().showErrorAndExit(
				"Error reading the uninstaller configuration.\n"
				+ exception.getClass().getName() + "\n"
				+ exception.getMessage());
		}
		// Antfiles are appended after the configuration root is imported, even when reading the
		// configuration failed above.
		addAntfiles(uninstallerDocument,root);
	}


	/**
	 * This method reads the content of each antfile and
	 * includes it in the uninstaller.
	 *
	 * @param uninstallerDocument a document used for importing nodes from
	 *        the antfile documents.
	 * @param root the root node of the uninstaller configuration document.
	 */
	private void addAntfiles(Document uninstallerDocument, Element root) {
		int length = antfiles.size();
		for(int i = 0;i < length;i++) {
			AntFile antfile = (AntFile)antfiles.get(i);
			Element antfileElement = (Element)antfileDomElements.get(antfile);
			// Antfiles recorded from an earlier configuration reuse their stored element. Only new
			// ones are read from the data jar at their path.
			if(antfileElement == null) {
				antfileElement = uninstallerDocument.createElement("Antfile");
				antfileElement.setAttribute("name",antfile.name);
				readAntfileElement(antfile,uninstallerDocument,antfileElement);
			} else {
				antfileElement = (Element)uninstallerDocument.importNode(antfileElement,true);
			}
			root.appendChild(antfileElement);
		}
	}

	/**
	 * Read the antfile element into the uninstaller document.
	 */
	private void readAntfileElement(AntFile antfile, Document uninstallerDocument,
		Element antfileElement) {
		try {
			Document buildDocument = ZipUtilities.getZippedDocumentFromFile(
				Installer.getInstance().getDataJarFile(),antfile.path);
			Node buildNode = uninstallerDocument
				.importNode(buildDocument.getDocumentElement(),true);
			antfileElement.appendChild(buildNode);
		} catch(Exception exception) {
			logger.throwing(Uninstaller.class.getName(),"readAntfileElement",exception);
			Installer.getInstance().showErrorAndExit(
				"Error reading the uninstaller antfile '"
				+ antfile.path + ".\n"
				+ exception.getClass().getName() + "\n"
				+ exception.getMessage());
		}
	}

	/**
	 * This method adds the uninstaller entries to the registry.
	 *
	 * @param registryEntries the <code>RegistryEntry</code>s to add.
	 */
	private void addRegistryEntries(ArrayList registryEntries) {
		try {
			// A RegistryException stops the loop, and any entries already created before it
			// remain.
			for(Iterator i = registryEntries.iterator();i.hasNext();) {
				RegistryEntry entry = (RegistryEntry)i.next();
				RegistryTools.createRegistryEntry(entry,false,null);
			}
		} catch(RegistryException e) {
			Installer.getInstance().showErrorAndExit(e);
		}
	}

	/**
	 * This method creates all registry entries for the uninstaller.
	 *
	 * @return an <code>ArrayList</code> containing <code>RegistryEntry</code>
	 * instances to add.
	 */
	private ArrayList createRegistryEntries() {
		ArrayList registryEntries = new ArrayList();
		// addRegistryEntry skips null values, so unset attributes produce no registry value at
		// all.
		addRegistryEntry(displayName,"DisplayName",registryEntries);
		String uninstallerPath = new File(path,"uninstaller.exe").getAbsolutePath();
		addRegistryEntry(uninstallerPath,"UninstallString",registryEntries);
		// Without an explicit icon, the uninstaller executable itself serves as the display icon.
		if(displayIcon == null) {
			addRegistryEntry(uninstallerPath,"DisplayIcon",registryEntries);
		} else {
			addRegistryEntry(displayIcon,"DisplayIcon",registryEntries);
		}
		addRegistryEntry(displayVersion,"DisplayVersion",registryEntries);
		// The install date is formatted with the locale from ConfigurationTools.
		SimpleDateFormat formatter = new SimpleDateFormat("EEE MMM dd hh:mm:ss z yyyy",
			ConfigurationTools.getInstance().getLocale());
		String installDate = formatter.format(new Date());
		addRegistryEntry(installDate,"InstallDate",registryEntries);
		addRegistryEntry(installLocation,"InstallLocation",registryEntries);
		addSupportInformation(registryEntries);
		return registryEntries;
	}

	/**
	 * Add all support information to the registry if needed.
	 *
	 * @param registryEntries the registry entry list to add the
	 * entries to.
	 */
	private void addSupportInformation(ArrayList registryEntries) {
		if(supportInfo != null) {
			for(Iterator i = supportInfo.getValues();i.hasNext();) {
				SupportInformation.SupportValue value = (SupportInformation.SupportValue)i.next();
				addRegistryEntry(value.getValue(),value.getName(),registryEntries);
			}
		}
	}

	/**
	 * Add a registry entry to the entry list if needed.
	 *
	 * @param entryValue the value to add
	 * @param entryName the name used for the entry.
	 * @param registryEntries the list of registry entries.
	 */
	private void addRegistryEntry(String entryValue, String entryName,
		ArrayList registryEntries) {
		if(entryValue != null) {
			RegistryEntry entry = createUninstallRegistryEntry(entryName,entryValue);
			registryEntries.add(entry);
		}
	}

	/**
	 * This method creates a registry entry to be added to the 'Uninstall'
	 * key, which means that this entry occurs inside the
	 * "Software\Microsoft\Windows\CurrentVersion\Uninstall" key in registry.
	 *
	 * @param entryName the name of the registry entry.
	 * @param entryValue the value of the registry entry.
	 * @return a registry entry with the specified content.
	 */
	private RegistryEntry createUninstallRegistryEntry(String entryName, String entryValue) {
		RegistryEntry entry = new RegistryEntry();
		entry.setHkey("HKEY_LOCAL_MACHINE");
		// Every value is written under one subkey per uninstaller name, below the Uninstall key in
		// HKEY_LOCAL_MACHINE.
		entry.setSubkey("Software\\Microsoft\\Windows\\CurrentVersion\\Uninstall\\" + name);
		entry.setName(entryName);
		entry.setType("string");
		entry.setValue(entryValue);
		return entry;
	}

	/**
	 * A reporter that can be referenced by the task.
	 *
	 * @see Reporter
	 */
	public static class ReporterElement {

		/**
		 * The name of the reporter.
		 */
		private String name;

		/**
		 * The property required in order for the reporter to
		 * be added to the uninstaller.
		 */
		private String ifString;

		/**
		 * Sets the property required in order for the reporter to be
		 * added to the uninstaller.
		 *
		 * @param ifString a String containing the name of the property.
		 */
		public void setIf(String ifString) {
			this.ifString = ifString;
		}

		/**
		 * Sets the name of the reporter used.
		 *
		 * @param name a <code>String</code> containing the name of
		 *        the reporter.
		 * @see Reporter
		 */
		public void setName(String name) {
			this.name = name;
		}

		/**
		 * Returns true if and only if the reporter has the same name as
		 * the other reporter.
		 *
		 * @return <code>true</code> if and only if the other reporter has
		 *         the same name as this instance.
		 */
		public boolean equals(Object other) {
			boolean result = false;
			if(other instanceof ReporterElement) {
				// Equality depends on the name alone, and hashCode is not overridden.
				result = ((ReporterElement)other).name.equals(name);
			}
			return result;
		}
	}

	/**
	 * An AntFile specify a build file the uninstaller should run
	 * for uninstalling the software.
	 */
	public static class AntFile {

		/**
		 * The local name of the buildfile.
		 */
		private String name;

		/**
		 * The location of the antfile.
		 */
		private String path;

		/**
		 * Set the location of the antfile.
		 *
		 * @param path a <code>String</code> containing the path to
		 * the antfiles.
		 */
		public void setPath(String path) {
			this.path = path;
		}

		/**
		 * Sets the local name of the antfile.
		 *
		 * @param name a name of a file.
		 */
		public void setName(String name) {
			this.name = name;
			// The path defaults to the name only while no path has been set, and a later setPath
			// still replaces it.
			if(path == null) {
				path = name;
			}
		}

		/**
		 * Returns true if and only if the AntFile has the same name as
		 * the other AntFile instance.
		 *
		 * @return <code>true</code> if and only if the other AntFile instance
		 *         has the same name as this instance.
		 */
		public boolean equals(Object other) {
			boolean result = false;
			if(other instanceof AntFile) {
				result = name.equals(((AntFile)other).name);
			}
			return result;
		}
	}
}
