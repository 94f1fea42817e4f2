package ch.e2e.installer;

import ch.e2e.ant.gui.configuration.ConfigurationTools;
import ch.e2e.dom.DomUtilities;
import ch.e2e.installer.ant.JavaVirtualMachine;
import ch.e2e.installer.types.RegistryTools;
import ch.e2e.io.ZipUtilities;

import com.ice.jni.registry.RegistryException;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;

import javax.xml.parsers.ParserConfigurationException;
import javax.xml.xpath.XPathConstants;
import javax.xml.xpath.XPathExpressionException;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.SAXException;

/**
 * This class represents the Metadata of the installed uninsatller and handles
 * the creation/deletion of these
 */
public class UninstallerConfiguration {
	/**
	 * The Configuration file
	 */
	private File configFile;
	/**
	 * The name of the application
	 */
	private String name;
	/**
	 * The InstallerDocument
	 */
	private Document installerDocument;
	/**
	 * The List of Files for the Reporters
	 */
	private ArrayList<File> reporterFiles;

	/**
	 * Set only when the configuration holds a jvm element, otherwise null; restartUninstaller then
	 * copies no JVM.
	 */
	private JavaVirtualMachine jvm;
	/**
	 * The orginal unziped Document
	 */
	private Document configurationDocument;

	/**
	 * Creates a new instance of UninstallerConfiguration
	 * 
	 * @param configFile
	 *            -File The Configuration-File
	 */
	public UninstallerConfiguration(File configFile) throws IOException,
			ParserConfigurationException, SAXException, XPathExpressionException {
		// This constructor reads only the name and the JVM. The installer document, ant documents
		// and reporter files stay null, which is enough for restartUninstaller.
		this.configFile = configFile;
		// The configuration file is a zip archive whose Uninstaller.xml entry holds the metadata.
		configurationDocument = ZipUtilities.getZippedDocumentFromFile(configFile, "Uninstaller.xml");
		name = configurationDocument.getDocumentElement().getAttribute(UninstallerConstants.XML_name);
		createJVM(configurationDocument);
	}

	/**
	 * Creates a new instance of UninstallerConfiguration
	 * 
	 * @param configFile
	 *            -File The Configurationfile
	 * @param uninstallerDir
	 *            -File The folder with the uninstaller
	 */
	public UninstallerConfiguration(File configFile, File uninstallerDir) throws IOException,
			ParserConfigurationException, SAXException, XPathExpressionException {
		this.configFile = configFile;
		configurationDocument = ZipUtilities.getZippedDocumentFromFile(configFile, "Uninstaller.xml");
		name = configurationDocument.getDocumentElement().getAttribute(UninstallerConstants.XML_name);
		createJVM(configurationDocument);
		createInstallerDocument();
		createAntDocument();
		createReporters(uninstallerDir);
	}

	/**
	 * Creates a new instance of UninstallerConfiguration
	 * 
	 * @param path
	 *            -File The folder with the configuration file
	 * @param orgpath
	 *            -File The orginal-folder with the uninstaller
	 */
	public UninstallerConfiguration(File path, File orgpath, String antfile, String antFilename)
			throws IOException, ParserConfigurationException, SAXException, XPathExpressionException {
		// Name and JVM come from the one-argument constructor; installer, ant and reporter parts
		// follow. Reporter paths resolve against orgpath, not against the folder the configuration
		// was read from.
		this(new File(path, UninstallerConstants.UNINSTALL_CONFIGURATION_FILE));
		createInstallerDocument();
		createAntDocuments(antfile, antFilename);
		createReporters(orgpath);
		if (ConfigurationTools.checkOs("windows")) {
			try {
				RegistryTools.appendToRemoveAfterReboot(new String[] {
						new File(path, UninstallerConstants.UNINSTALL_EXECUTABLE).getAbsolutePath()
				});
			} catch (RegistryException e) {
				Logging.logger.severe("Caught a " + e.getClass().getName() + ": " + e.getMessage());
				Logging.logger.throwing(getClass().getName(), "", e);
			}
		}
	}

	/**
	 * Returns the InstallerDocument
	 * 
	 * @return Document The InstallerDocument
	 */
	public Document getInstallerDocument() {
		return installerDocument;
	}

	/**
	 * Returns a List with the Files of the Reporters
	 * 
	 * @return ArrayList<File> Files of the Reporters
	 */
	public ArrayList<File> getReporterFiles() {
		return reporterFiles;
	}

	/**
	 * Returns the Cofiguration-file
	 * 
	 * @return File Cofiguration-file
	 */
	public File getConfigFile() {
		return configFile;
	}

	/**
	 * Returns the name of the installed application
	 * 
	 * @return String Name of the Application
	 */
	public String getName() {
		return name;
	}

	public JavaVirtualMachine getJVM() {
		return jvm;
	}

	/**
	 * Creates the InstallerDocument from the installer-Tag of the
	 * configurationDocument
	 */
	private void createInstallerDocument() {
		// Only the first installer element is used; without one the installer document stays null.
		NodeList installerList = configurationDocument.getElementsByTagName(UninstallerConstants.XML_installer);
		if ((installerList != null) && installerList.getLength() > 0) {
			installerDocument = DomUtilities.newDocument();
			Node importedInstaller = installerDocument.importNode(installerList.item(0), true);
			installerDocument.appendChild(importedInstaller);
		}
	}

	/**
	 * Create the ReporterFiles for Reporters
	 * 
	 * @param path
	 *            The path of the uninstaller-folder
	 */
	private void createReporters(File path) {
		reporterFiles = new ArrayList<File>();
		NodeList reporterList = configurationDocument.getElementsByTagName(UninstallerConstants.XML_Reporter);
		if (reporterList != null) {
			int length = reporterList.getLength();
			for (int i = 0; i < length; i++) {
				Element reporterElement = (Element) reporterList.item(i);
				String reportFileString = reporterElement.getAttribute(UninstallerConstants.XML_reportfile);

				// Example: reportfile "logs/report.xml" with folder /opt/app becomes
				// /opt/app/logs/report.xml. Absolute paths are kept unchanged.
				File reportFile = new File(reportFileString);
				if (!reportFile.isAbsolute()) {
					reportFile = new File(path, reportFileString).getAbsoluteFile();
				}
				reporterFiles.add(reportFile);
			}
		}
	}

	private void createAntDocuments(String antfile, String antFilename) throws IOException,
			ParserConfigurationException, SAXException {
		// An explicit antfile replaces all Antfile entries of the configuration. It is registered
		// under antFilename, or under "build.xml" when no name is given.
		if (antfile == null) {
			createAntDocument();
		} else {
			File file = new File(antfile);
			Document antDoc = DomUtilities.parse(file, false, false);
			antFilename = (antFilename == null) ? "build.xml" : antFilename;
			ConfigurationTools.antProjectFactory.registerAntDocument(antFilename, antDoc);
		}
	}

	/**
	 * Read all Antfile-Tags and register the projecttags to the
	 * antProjectFactory of ConfigurationTools
	 */
	private void createAntDocument() {
		NodeList antFileList = configurationDocument.getElementsByTagName(UninstallerConstants.XML_Antfile);
		if (antFileList != null) {
			int length = antFileList.getLength();
			for (int i = 0; i < length; i++) {
				Element antFileElement = (Element) antFileList.item(i);
				// Each Antfile element contributes only its first project element, registered
				// under the element's name attribute. An Antfile without a project is skipped.
				NodeList projectList = antFileElement.getElementsByTagName(UninstallerConstants.XML_project);
				if ((projectList != null) && projectList.getLength() > 0) {
					Node project = projectList.item(0);
					Document antDocument = DomUtilities.newDocument();
					Node importedProject = antDocument.importNode(project, true);
					antDocument.appendChild(importedProject);
					ConfigurationTools.antProjectFactory.registerAntDocument(
							antFileElement.getAttribute(UninstallerConstants.XML_name), antDocument);
				}
			}
		}
	}
	private void createJVM(Document configurationDocument) throws XPathExpressionException {
		// The first jvm element anywhere in the document is used; remove defaults to false.
		Element jvmElement = (Element) DomUtilities.evaluate(configurationDocument, "//jvm",
				XPathConstants.NODE);
		if(jvmElement != null) {
			jvm = new JavaVirtualMachine();
			jvm.setPath(new File(jvmElement.getAttribute("path")));
			jvm.setRemove(DomUtilities.getBoolean(jvmElement, "remove", false));
		}
	}
}
