package ch.e2e.installer.ant;

import ch.e2e.ant.gui.configuration.ConfigurationTools;
import ch.e2e.ant.gui.configuration.types.condition.Property;
import ch.e2e.dom.DomUtilities;
import ch.e2e.installer.InstallerProject;
import ch.e2e.installer.UninstallerConstants;
import ch.e2e.installer.types.RegistryEntry;
import ch.e2e.io.FileUtilities;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;

import javax.xml.parsers.ParserConfigurationException;
import javax.xml.transform.TransformerException;

import org.apache.tools.ant.BuildException;
import org.apache.tools.ant.DirectoryScanner;
import org.apache.tools.ant.Task;
import org.apache.tools.ant.types.FileSet;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;
import org.xml.sax.SAXException;

/**
 * Keeps a record of files, folders and registry entries added or changed during
 * the install. The installer can then later remove these.
 */
public class Reporter extends Task implements UninstallerConstants {

	/**
	 * Name of a reporter defined without a name, and the lookup key for a null reporter name.
	 */
	private static final String ANONYMOUS = "anonymous";
	private static final String DEFAULT_FILENAME = "install.report";
	/**
	 * Taken once when the class loads, so every timestamp recorded in this JVM is at least this
	 * value.
	 */
	private static long now = new Date().getTime();
	/**
	 * Global registry keyed by name; the first reporter registered under a name wins and later
	 * ones are ignored.
	 */
	private static HashMap<String, Reporter> reporters = new HashMap<String, Reporter>();

	/**
	 * files and folders start with entries read from an existing report; fileset scans put paths
	 * not found there into addedFiles and addedFolders, which removeReported may delete. Values
	 * are times in milliseconds.
	 */
	private HashMap<String, Long> files = new HashMap<String, Long>();
	private HashMap<String, Long> addedFiles = new HashMap<String, Long>();
	private HashMap<String, Long> folders = new HashMap<String, Long>();
	private HashMap<String, Long> addedFolders = new HashMap<String, Long>();
	private ArrayList<RegistryEntry> registryEntries = new ArrayList<RegistryEntry>();
	private ArrayList<RegistryEntry> registryKeys = new ArrayList<RegistryEntry>();
	private ArrayList<FileSet> fileSets = new ArrayList<FileSet>();
	private File reportFile;
	private String name;
	private String ifString;
	private String unless;
	private String os;
	private ArrayList<Property> properties = new ArrayList<Property>();
	/**
	 * Starts true so the first writeReport call always writes.
	 */
	private boolean changed = true;

	public Reporter() {
		this.name = ANONYMOUS;
	}

	/**
	 * The name is null here, so readReport takes it from the report's root element.
	 */
	private Reporter(File reportFile) {
		this.reportFile = reportFile;
		readReport();
	}

	/**
	 * A missing report file is ignored. If the name read from the file is already registered, this
	 * reporter is dropped and its properties are not exported.
	 */
	public static void addReporter(File reportFile, InstallerProject project) {
		if (reportFile.exists()) {
			Reporter reporter = new Reporter(reportFile);
			if (!reporters.containsKey(reporter.name)) {
				reporter.exportProperties(project);
				reporters.put(reporter.name, reporter);
			}
		}
	}

	/**
	 * Names are joined with ';', e.g. "setup;docs"; the order follows the HashMap and is not
	 * fixed.
	 */
	public static String getDefinedReporters() {
		StringBuilder definedReporters = new StringBuilder();
		for (String name : reporters.keySet()) {
			definedReporters.append(name);
			definedReporters.append(';');
		}
		int length = definedReporters.length();
		// Drops the trailing separator
		return length == 0 ? "" : definedReporters.substring(0, length - 1);

	}

	public void execute() throws BuildException {
		// A second reporter element with an already registered name is ignored entirely.
		if (!reporters.containsKey(name)) {
			if (ConfigurationTools.checkOs(os)) {
				if (ConfigurationTools.checkIfUnless(ifString, unless,
						getProject())) {
					if (reportFile == null) {
						File basedir = getProject().getBaseDir();
						reportFile = new File(basedir, DEFAULT_FILENAME);
					}
					// An existing report is merged into this reporter before registering; its name
					// replaces ours only if ours is anonymous.
					if (reportFile.exists()) {
						readReport();
					}
					if (!reporters.containsKey(name)) {
						reporters.put(name, this);
					}
				}
			}
		}
	}

	public void setReportFile(File reportFile) {
		this.reportFile = reportFile;
	}

	public File getReportFile() {
		return reportFile;
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setIf(String ifString) {
		this.ifString = ifString;
	}

	public void setUnless(String unless) {
		this.unless = unless;
	}

	public void setOs(String os) {
		this.os = os;
	}

	/**
	 * Implements the 'property' element.
	 */
	public void addProperty(Property property) {
		// A property equal to one already held only updates that one's value, so the original
		// instance and its position are kept.
		int index = properties.indexOf(property);
		if (index == -1) {
			properties.add(property);
		} else {
			properties.get(index).setValue(property.getValue());
		}
	}

	/**
	 * Implements the 'fileset' element.
	 */
	public FileSet createFileSet() {
		FileSet fileset = new FileSet();
		fileSets.add(fileset);
		return fileset;
	}

	public static Reporter getReporter(String reporterName) {
		return getDefinedReporter(reporterName);
	}

	public static Reporter getReporter(File reportFile) {
		return getDefinedReporter(reportFile);
	}

	/**
	 * Adds a registry entry to a reporter. If the reporter already contains the
	 * entry, the entry will not be added.
	 * 
	 * @param entry
	 *            the entry to add to the report.
	 * @param reporterName
	 *            the name of the reporter to which to add this report.
	 */
	public static void addRegistryEntry(RegistryEntry entry, String reporterName) {
		Reporter reporter = getDefinedReporter(reporterName);
		// changed is set even for a duplicate, so the next write rewrites the file anyway.
		reporter.changed = true;
		if (!reporter.registryEntries.contains(entry)) {
			reporter.registryEntries.add(entry);
		}
	}

	/**
	 * Adds a registry key to a reporter. If the reporter already contains the
	 * entry, the entry will not be added.
	 * 
	 * @param entry
	 *            the key to add to the report.
	 * @param reporterName
	 *            the name of the reporter to which to add this report.
	 */
	public static void addRegistryKey(RegistryEntry entry, String reporterName) {
		Reporter reporter = getDefinedReporter(reporterName);
		reporter.changed = true;
		if (!reporter.registryKeys.contains(entry)) {
			reporter.registryKeys.add(entry);
		}
	}

	/**
	 * Adds a file to a reporter. If the reporter already contains the file, it
	 * will be overwritten.
	 * 
	 * @param file
	 *            the file to add to the report.
	 * @param reporterName
	 *            the name of the reporter to which to add this report.
	 */
	public static void addFile(File file, String reporterName) {
		Reporter reporter = getDefinedReporter(reporterName);
		reporter.changed = true;
		File basedir = reporter.getReportFile().getParentFile();
		String relativePath = FileUtilities.getRelativePath(file, basedir);
		Long now;
		// The stored time is the later of the install start and one past the file's modification
		// time, e.g. now=1000: modified 1500 gives 1501, modified 800 gives 1000. hasChanged then
		// reports false until the file is modified after that time.
		if (Reporter.now < file.lastModified()) {
			now = new Long(file.lastModified() + 1);
		} else {
			now = new Long(Reporter.now);
		}
		// Always goes into files, never addedFiles, so removeReported does not delete files added
		// this way.
		reporter.files.put(relativePath, now);
	}

	/**
	 * Adds a folder to a reporter.
	 * 
	 * @param folder
	 *            the folder to add to the report.
	 * @param reporterName
	 *            the name of the reporter to which to add this report.
	 */
	public static void addFolder(File folder, String reporterName) {
		Reporter reporter = getDefinedReporter(reporterName);
		reporter.addFolder(folder);
	}

	/**
	 * Adds a folder to this reporter.
	 * 
	 * @param folder
	 *            the folder to add to the report.
	 */
	private void addFolder(File folder) {
		changed = true;
		File basedir = getReportFile().getParentFile();
		String relativePath = FileUtilities.getRelativePath(folder, basedir);
		Long now;
		if (Reporter.now < folder.lastModified()) {
			now = new Long(folder.lastModified() + 1);
		} else {
			now = new Long(Reporter.now);
		}
		// A folder known from the existing report is refreshed there; a new one goes to
		// addedFolders and may be deleted by removeReported when empty.
		if (folders.containsKey(relativePath)) {
			folders.put(relativePath, now);
		} else {
			addedFolders.put(relativePath, now);
		}
	}

	/**
	 * Checks whether a file has changed since installation.
	 */
	public static boolean hasChanged(File file, String reporterName) {
		// A file not in the report counts as unchanged.
		boolean result = false;
		Reporter reporter = getDefinedReporter(reporterName);
		File basedir = reporter.getReportFile().getParentFile();
		Long installDate = reporter.files.get(FileUtilities.getRelativePath(
				file, basedir));
		if (installDate != null) {
			result = installDate.longValue() < file.lastModified();
		}
		return result;
	}

	/**
	 * Adds a property to a reporter. If the reporter already contains the
	 * property, it will be overwritten.
	 * 
	 * @param property
	 *            the property to add to the report.
	 * @param reporterName
	 *            the name of the reporter to which to add this report.
	 */
	public static void addProperty(Property property, String reporterName) {
		Reporter reporter = getDefinedReporter(reporterName);
		reporter.changed = true;
		reporter.addProperty(property);
	}

	/**
	 * Removes all reports that appeared as additions to folders.
	 */
	public static void removeReported() {
		for (Reporter reporter : reporters.values()) {
			reporter.removeAddedReports();
		}
	}

	/**
	 * Writes the contents of a reporter into to XMLized file.
	 * 
	 * @param reporterName
	 *            the name of the reporter to write.
	 */
	public static void write(String reporterName) {
		Reporter reporter = getDefinedReporter(reporterName);
		reporter.writeReport();
	}

	/**
	 * Writes the content of the report into to XMLized file.
	 */
	public void writeReport() {
		// Nothing is written unless something changed. Serialization errors fail the build.
		if (changed) {
			File reportFile = getReportFile();
			// Does nothing if the parent directory already exists
			mkdir(reportFile.getParentFile());
			Document reportDocument = DomUtilities.newDocument("InstallReport");
			reportDocument.getDocumentElement().setAttribute("name", name);
			addProperties(reportDocument);
			// Filesets are scanned at write time, so they reflect the files present when the
			// report is written.
			addFileSets();
			// Known and added entries are written under the same element names, so reading the
			// report back puts all of them into files and folders.
			addFileList(files, "File", reportDocument);
			addFileList(addedFiles, "File", reportDocument);
			addFileList(folders, "Folder", reportDocument);
			addFileList(addedFolders, "Folder", reportDocument);
			addRegistryKeys(reportDocument);
			addRegistryValues(reportDocument);
			try {
				DomUtilities.serialize(reportFile, reportDocument, true);
				changed = false;
			} catch (TransformerException | IOException e) {
				throw new BuildException("Cannot write report " + reportFile, e);
			}
		}
	}

	private void mkdir(File dir) {
		if (!dir.exists()) {
			// Missing ancestors are created first; every directory created here is recorded as a
			// folder, so it becomes part of the report.
			if (!dir.getParentFile().exists()) {
				mkdir(dir.getParentFile());
			}
			dir.mkdir();
			addFolder(dir);
		}
	}

	public HashMap<String, Long> getFiles() {
		return files;
	}

	public HashMap<String, Long> getFolders() {
		return folders;
	}

	public ArrayList<RegistryEntry> getRegistryEntries() {
		return registryEntries;
	}

	public ArrayList<RegistryEntry> getRegistryKeys() {
		return registryKeys;
	}

	/**
	 * Deletes the added files and the added folders that are left empty.
	 */
	private void removeAddedReports() {
		File file;
		// Every added file is deleted; a parent left without files is queued in addedFolders,
		// stamped with the install start time, so the second loop removes it too. Folders known
		// from the existing report are never deleted here.
		File parent = reportFile.getParentFile();
		String relativePath;
		Iterator<?> it = addedFiles.keySet().iterator();
		while (it.hasNext()) {
			relativePath = (String) it.next();
			file = new File(parent, relativePath);
			file.delete();
			if (!FileUtilities.containsFiles(file.getParentFile())) {
				relativePath = FileUtilities.getRelativePath(file.getParentFile(), parent);
				addedFolders.put(relativePath, Reporter.now);
			}
		}
		it = addedFolders.keySet().iterator();
		while (it.hasNext()) {
			relativePath = (String) it.next();
			file = new File(parent, relativePath);
			if (file.exists()) {
				// Only existing folders that FileUtilities reports as holding no files are
				// removed.
				if (!FileUtilities.containsFiles(file)) {
					FileUtilities.silentDeleteDirectory(file);
				}
			}
		}
	}

	private void addFileSets() {
		Iterator<FileSet> it = fileSets.iterator();
		while (it.hasNext()) {
			addFileSet(it.next());
		}
	}

	/**
	 * Adds all the files and folders of a fileset to a report.
	 */
	private void addFileSet(FileSet fileSet) {
		File file;
		String relativePath;
		Long now;
		File parent = getReportFile().getParentFile();
		DirectoryScanner scanner = fileSet.getDirectoryScanner(getProject());
		File basedir = scanner.getBasedir();
		String[] folderStrings = scanner.getIncludedDirectories();
		for (String folderString : folderStrings) {
			file = new File(basedir, folderString);
			if (Reporter.now < file.lastModified()) {
				now = new Long(file.lastModified() + 1);
			} else {
				now = new Long(Reporter.now);
			}
			relativePath = FileUtilities.getRelativePath(file, parent);
			if (folders.containsKey(relativePath)) {
				folders.put(relativePath, now);
			} else {
				addedFolders.put(relativePath, now);
			}
		}
		String[] fileStrings = scanner.getIncludedFiles();
		for (String fileString : fileStrings) {
			file = new File(basedir, fileString);
			if (Reporter.now < file.lastModified()) {
				now = new Long(file.lastModified() + 1);
			} else {
				now = new Long(Reporter.now);
			}
			relativePath = FileUtilities.getRelativePath(file, parent);
			if (files.containsKey(relativePath)) {
				files.put(relativePath, now);
			} else {
				addedFiles.put(relativePath, now);
			}
		}
	}

	/**
	 * Adds properties to a DOM document.
	 */
	private void addProperties(Document reportDocument) {
		HashMap<String, Property> properties = getPropertiesMap();
		Element propertiesElement = reportDocument.createElement("Properties");
		Iterator<Property> it = properties.values().iterator();
		while (it.hasNext()) {
			Property property = it.next();
			Element propertyElement = reportDocument.createElement("Property");
			propertyElement.setAttribute("name", property.getName());
			propertyElement.setAttribute("value", property.getValue());
			propertiesElement.appendChild(propertyElement);
		}
		reportDocument.getDocumentElement().appendChild(propertiesElement);
	}

	/**
	 * Adds a list of files or folders to a DOM document.
	 */
	private void addFileList(HashMap map, String elementName,
			Document reportDocument) {
		String absolutePath;
		Element fileElement;
		Element root = reportDocument.getDocumentElement();
		Iterator it = map.keySet().iterator();
		while (it.hasNext()) {
			absolutePath = (String) it.next();
			fileElement = reportDocument.createElement(elementName);
			fileElement.setAttribute("relativepath", absolutePath);
			fileElement.setAttribute("lastmodified", map.get(absolutePath)
					.toString());
			root.appendChild(fileElement);
		}
	}

	/**
	 * Adds the registry keys to a DOM document.
	 */
	private void addRegistryKeys(Document reportDocument) {
		Element keyElement;
		Element root = reportDocument.getDocumentElement();
		Iterator it = registryKeys.iterator();
		while (it.hasNext()) {
			RegistryEntry entry = (RegistryEntry) it.next();
			keyElement = reportDocument.createElement("RegistryKey");
			keyElement.setAttribute("hkey", entry.getHkeyString());
			keyElement.setAttribute("subkey", entry.getSubkey());
			root.appendChild(keyElement);
		}
	}

	/**
	 * Adds the registry values to a DOM document.
	 * 
	 * @param reportDocument
	 *            the DOM document to which to add the values.
	 */
	private void addRegistryValues(Document reportDocument) {
		Element entryElement;
		Element root = reportDocument.getDocumentElement();
		Iterator it = registryEntries.iterator();
		while (it.hasNext()) {
			RegistryEntry entry = (RegistryEntry) it.next();
			entryElement = reportDocument.createElement("RegistryValue");
			entryElement.setAttribute("hkey", entry.getHkeyString());
			entryElement.setAttribute("subkey", entry.getSubkey());
			entryElement.setAttribute("name", entry.getName());
			root.appendChild(entryElement);
		}
	}

	/**
	 * Retrieves a reporter based on its report file.
	 */
	private static Reporter getDefinedReporter(File reportFile) {
		// Linear search by File.equals, which compares paths without resolving them; returns null
		// when nothing matches, unlike the lookup by name.
		Iterator<Reporter> it = reporters.values().iterator();
		Reporter reporter = null;
		while (it.hasNext() && reporter == null) {
			Reporter nextReporter = it.next();
			if (nextReporter.getReportFile().equals(reportFile)) {
				reporter = nextReporter;
			}
		}
		return reporter;
	}

	/**
	 * Retrieves a reporter based on its name.
	 */
	private static Reporter getDefinedReporter(String reporterName) {
		// A null name means the anonymous reporter; an unregistered name always throws
		// ReporterNotFoundException.
		reporterName = reporterName == null ? ANONYMOUS : reporterName;
		Reporter reporter = reporters.get(reporterName);
		if (reporter == null) {
			if (reporterName.equals(ANONYMOUS)) {
				throw new ReporterNotFoundException(
						"For reporting you must define at least one reporter element in your build file.");
			} else {
				throw new ReporterNotFoundException("The reporter '"
						+ reporterName + "' must be defined in your build file.");
			}
		}
		return reporter;
	}

	/**
	 * Stores the properties of this reporter in a project.
	 */
	private void exportProperties(InstallerProject project) {
		// Duplicate property names collapse to one, the last in the list winning.
		HashMap<String, Property> properties = getPropertiesMap();
		Iterator<Property> it = properties.values().iterator();
		while (it.hasNext()) {
			Property property = it.next();
			project.getProperties().setProperty(property.getName(),
					property.getValue());
		}
	}

	/**
	 * Reads a report file.
	 */
	private void readReport() {
		// Parse and I/O errors are swallowed, leaving the reporter as it was.
		try {
			Document reportDocument = DomUtilities.parse(reportFile, false,
					false);
			Element root = reportDocument.getDocumentElement();
			if ((name == null) || (name.equals(ANONYMOUS))) {
				name = root.getAttribute("name");
			}
			// getElementsByTagName searches all descendants, so Property elements nested inside
			// Properties are found.
			readFileList(root.getElementsByTagName("File"), files);
			readFileList(root.getElementsByTagName("Folder"), folders);
			readRegistryKeys(root.getElementsByTagName("RegistryKey"));
			readRegistryValues(root.getElementsByTagName("RegistryValue"));
			readProperties(root.getElementsByTagName("Property"));
		} catch (ParserConfigurationException | SAXException | IOException e) {
		}
	}

	/**
	 * Reads the files and folders in a report file.
	 * 
	 * @param fileList
	 *            files to read.
	 * @param map
	 *            a map in which to organize the files.
	 */
	private void readFileList(NodeList fileList, HashMap<String, Long> map) {
		Element next;
		String relativePath;
		if (fileList != null) {
			int length = fileList.getLength();
			for (int i = 0; i < length; i++) {
				next = (Element) fileList.item(i);
				relativePath = next.getAttribute("relativepath");
				// lastmodified must parse as a long; otherwise NumberFormatException propagates,
				// as it is not caught in readReport.
				map.put(relativePath, new Long(next.getAttribute("lastmodified")));
			}
		}
	}

	/**
	 * Reads the registry keys in a report file.
	 * 
	 * @param keyList
	 *            registry keys to read.
	 */
	private void readRegistryKeys(NodeList keyList) {
		RegistryEntry entry;
		Element keyElement;
		if (keyList != null) {
			int length = keyList.getLength();
			for (int i = 0; i < length; i++) {
				keyElement = (Element) keyList.item(i);
				entry = new RegistryEntry();
				entry.setHkey(keyElement.getAttribute("hkey"));
				entry.setSubkey(keyElement.getAttribute("subkey"));
				registryKeys.add(entry);
			}
		}
	}

	/**
	 * Reads the registry values in a report file.
	 * 
	 * @param valueList
	 *            registry values to read.
	 */
	private void readRegistryValues(NodeList valueList) {
		RegistryEntry entry;
		Element valueElement;
		if (valueList != null) {
			int length = valueList.getLength();
			for (int i = 0; i < length; i++) {
				valueElement = (Element) valueList.item(i);
				entry = new RegistryEntry();
				entry.setHkey(valueElement.getAttribute("hkey"));
				entry.setSubkey(valueElement.getAttribute("subkey"));
				entry.setName(valueElement.getAttribute("name"));
				registryEntries.add(entry);
			}
		}
	}

	/**
	 * Reads the properties in a report file.
	 * 
	 * @param propertyList
	 *            properties to read.
	 */
	private void readProperties(NodeList propertyList) {
		Element keyElement;
		Property property;
		if (propertyList != null) {
			int length = propertyList.getLength();
			for (int i = 0; i < length; i++) {
				keyElement = (Element) propertyList.item(i);
				property = new Property();
				property.setName(keyElement.getAttribute("name"));
				property.setValue(keyElement.getAttribute("value"));
				// Properties read from a file are appended only if no property of that name is
				// already held.
				if (!getPropertiesMap().containsKey(property.getName())) {
					properties.add(property);
				}
			}
		}
	}

	/**
	 * Initializes a map with the properties of this reporter.
	 * 
	 * @return properties in the form of a map where each key is the name of a
	 *         property and its value the property itself.
	 */
	private HashMap<String, Property> getPropertiesMap() {
		HashMap<String, Property> properties = new HashMap<String, Property>();
		Iterator<Property> it = this.properties.iterator();
		while (it.hasNext()) {
			Property property = it.next();
			properties.put(property.getName(), property);
		}
		return properties;
	}

	public static class FileEntry {
		private File path;

		public void setPath(File path) {
			this.path = path;
		}

		public File getPath() {
			return path;
		}
	}

}
