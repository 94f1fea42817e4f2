package ch.e2e.installer.ant;

import ch.e2e.ant.gui.configuration.ConfigurationTools;
import ch.e2e.ant.gui.configuration.types.condition.Property;

import java.io.File;
import java.util.ArrayList;

import org.apache.tools.ant.BuildException;
import org.apache.tools.ant.DirectoryScanner;
import org.apache.tools.ant.Task;
import org.apache.tools.ant.types.FileSet;

/**
 * Ant task to define files, folders and properties that belong to a reporter.
 */
public class ReportTask extends Task {

	private String reporter;
	private ArrayList<Property> properties = new ArrayList<Property>();
	private ArrayList<FileSet> fileSets = new ArrayList<FileSet>();
	private String ifString;
	private String unless;
	private String os;
	private ArrayList<File> files = new ArrayList<File>();

	public void execute() throws BuildException {
		// OS is checked before 'if' and 'unless'; when either check fails nothing is reported.
		if (ConfigurationTools.checkOs(os)) {
			if (ConfigurationTools.checkIfUnless(ifString, unless, getProject())) {
				int length = properties.size();
				for (int i = 0; i < length; i++) {
					Property property = properties.get(i);
					// Properties, then fileset contents, then nested file elements go to the named
					// reporter. A null reporter name means the anonymous reporter, and an
					// undefined reporter raises ReporterNotFoundException.
					Reporter.addProperty(property, reporter);
				}
				length = fileSets.size();
				for (int i = 0; i < length; i++) {
					FileSet fileSet = fileSets.get(i);
					addFilesAndFolders(fileSet);
				}
				length = files.size();
				for (int i = 0; i < length; i++) {
					File file = files.get(i);
					// A path that is not an existing directory, including one that does not exist,
					// is reported as a file.
					if (file.isDirectory()) {
						Reporter.addFolder(file, reporter);
					} else {
						Reporter.addFile(file, reporter);
					}
				}
			}
		}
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

	private void addFilesAndFolders(FileSet fileSet) {
		DirectoryScanner scanner = fileSet.getDirectoryScanner(getProject());
		File basedir = scanner.getBasedir();
		String[] folders = scanner.getIncludedDirectories();
		for (String folder : folders) {
			Reporter.addFolder(new File(basedir, folder), reporter);
		}
		String[] fileNames = scanner.getIncludedFiles();
		for (String fileName : fileNames) {
			Reporter.addFile(new File(basedir, fileName), reporter);
		}
	}

	/**
	 * Sets the name of the reporter to which all changes made via this task
	 * shall be written.
	 * 
	 * @param reporter
	 *            the name of the reporter.
	 */
	public void setReporter(String reporter) {
		this.reporter = reporter;
	}

	/**
	 * Implements the 'property' element.
	 */
	public void addProperty(Property property) {
		properties.add(property);
	}

	/**
	 * Implements the 'fileset' element.
	 */
	public FileSet createFileSet() {
		// The fileset is registered before Ant configures it; it is scanned only in execute, so
		// its final patterns apply.
		FileSet fileset = new FileSet();
		fileSets.add(fileset);
		return fileset;
	}

	/**
	 * Implements the 'file' element, which may denote a file or a folder.
	 */
	public void addConfiguredFile(FileElement file) {
		// path stays null when the element has no 'path' attribute.
		files.add(file.path);
	}

	/**
	 * Nested element holding the path of a file or folder.
	 */
	public static class FileElement {
		private File path;

		public void setPath(File path) {
			this.path = path;
		}
	}

}
