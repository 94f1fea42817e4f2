package ch.e2e.installer.ant;

import ch.e2e.ant.gui.configuration.ConfigurationTools;
import ch.e2e.installer.Installer;
import ch.e2e.installer.InstallerConstants;
import ch.e2e.io.FileUtilities;
import ch.e2e.swing.QuestionDialog;
import ch.e2e.util.StringTools;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

import javax.swing.JButton;

import org.apache.tools.ant.BuildException;
import org.apache.tools.ant.Project;
import org.apache.tools.ant.Task;
import org.apache.tools.ant.types.FileSet;
import org.apache.tools.ant.types.PatternSet;
import org.apache.tools.ant.types.ZipScanner;

/**
 * Copy a zipped file to a specified destination directory. The attribute 'report' if set to
 * <code>true</code> records the extracted files and folders with the reporter.
 */
public class UnzipTask extends Task implements Logging, InstallerConstants {

	/**
	 * Enable dialog for overwrite question.
	 */
	private static final String ASK = "ask";

	/**
	 * Enable dialog for overwrite question with a additional button.
	 */
	private static final String ASKALL = "askall";

	/**
	 * Always overwrite existing files.
	 */
	private static final String YES = "yes";

	/**
	 * Never overwrite existing files.
	 */
	private static final String NO = "no";

	/**
	 * String to show while extracting files from zip files.
	 */
	private static String extracting = ConfigurationTools.getInstance().getTranslation(
			"extracting");

	static {
		// Fall back to the untranslated key so the log line never prints "null".
		if (extracting == null) {
			extracting = "extracting";
		}
	}

	/**
	 * All unzip tasks which should be extracted from an internal archive.
	 */
	private ArrayList<InternalUnzip> unzipTasks = new ArrayList<InternalUnzip>();

	/**
	 * All 'fileset' elements of this task.
	 */
	private ArrayList<FileSet> fileSets = new ArrayList<FileSet>();

	/**
	 * All pattern set elements of this task.
	 */
	protected ArrayList<UnzipPatternSet> patternSets = new ArrayList<UnzipPatternSet>();

	/**
	 * Attribute 'zipfile' of this task. This field is optional.
	 */
	protected File zipfile;

	/**
	 * Attribute 'dest' of this task.
	 */
	protected File dest;

	/**
	 * Attribute 'report' of this task.
	 */
	private boolean report = false;

	/**
	 * Attribute flatten of this task.
	 */
	protected boolean flatten = false;

	/**
	 * Attribute overwrite of this task.
	 */
	private String overwrite = YES;

	/**
	 * Attribute reporter of this task.
	 */
	private String reporter;

	/**
	 * Title for overwrite dialog.
	 */
	private static String overwriteTitle = ConfigurationTools.getInstance().getTranslation(
			"overwrite.dialog.title");

	/**
	 * Internal title for overwrite dialog.
	 */
	private static String overwriteInternaltitle = ConfigurationTools.getInstance()
			.getTranslation("overwrite.dialog.internaltitle");

	/**
	 * Subtitle for overwrite dialog.
	 */
	private static String overwriteSubtitle = ConfigurationTools.getInstance().getTranslation(
			"overwrite.dialog.subtitle");

	/**
	 * Translated question for overwrite dialog.
	 */
	private static String overwriteQuestion = ConfigurationTools.getInstance().getTranslation(
			"overwrite.dialog.question");

	/**
	 * Translated 'Yes to all' button for overwrite dialog.
	 */
	private static String overwriteAllbutton = ConfigurationTools.getInstance().getTranslation(
			"overwrite.dialog.allbutton");

	/**
	 * Extract the zipfile 'zipfile' of this task or a set of files from a files set to the
	 * specified location 'dest'.
	 */
	@Override
	public void execute() throws BuildException {
		// A task needs either a zipfile or at least one fileset; otherwise there is nothing to
		// open.
		if (zipfile == null && fileSets.size() == 0) {
			Installer.getInstance().showErrorAndExit(new BuildException("No source files specified"));
		}
		// Without a dest attribute, files land in the project's base directory.
		if (dest == null) {
			dest = getProject().getBaseDir();
		}
		ArrayList<File> srcFiles = new ArrayList<File>();
		if (zipfile != null) {
			srcFiles.add(zipfile);
		}
		for (FileSet fileSet : fileSets) {
			String[] files = fileSet.getDirectoryScanner(getProject()).getIncludedFiles();
			for (String file : files) {
				File srcFile = new File((fileSet).getDir(getProject()), file);
				srcFiles.add(srcFile);
			}
		}
		// Every source archive is run through every pattern set, so an entry matched by two
		// pattern sets is written twice.
		for (File file : srcFiles) {
			try {
				for (UnzipPatternSet patternSet : patternSets) {
					extractFiles(patternSet, file, dest, flatten);
				}
			} catch (IOException ioEx) {
				Installer.getInstance().showErrorAndExit(ioEx);
			}
		}
		// Nested unzip tasks run after the outer extraction and search the same source archives,
		// not the files just extracted from them.
		for (InternalUnzip unzipTask : unzipTasks) {
			try {
				ArrayList<File> zipFiles = extractInternalArchives(unzipTask.fileSets, srcFiles);
				for (File file : zipFiles) {
					for (UnzipPatternSet patternSet : unzipTask.patternSets) {
						extractFiles(patternSet, file, unzipTask.dest != null ? unzipTask.dest
								: getProject().getBaseDir(), unzipTask.flatten);
					}
				}
			} catch (IOException ioEx) {
				Installer.getInstance().showErrorAndExit(ioEx);
			}
		}
	}

	/**
	 * Setter for attribute dest.
	 * 
	 * @param dest
	 *            The new destination to set.
	 */
	public void setDest(File dest) {
		this.dest = dest;
	}

	/**
	 * Creates a instance of an pattern set element of this task.
	 * 
	 * @return A new created pattern set instance.
	 */
	public UnzipPatternSet createPatternSet() {
		UnzipPatternSet patternSet = new UnzipPatternSet();
		this.patternSets.add(patternSet);
		return patternSet;
	}

	/**
	 * Creates a instance of an file set element of this task.
	 * 
	 * @return A new created file set instance.
	 */
	public FileSet createFileSet() {
		FileSet fileset = new FileSet();
		this.fileSets.add(fileset);
		return fileset;
	}

	/**
	 * Setter for attribute zipfile. This parameter is optional.
	 * 
	 * @param zipfile
	 *            Zip file to extract.
	 */
	public void setZipfile(File zipfile) {
		this.zipfile = zipfile;
	}

	/**
	 * Creates a instance of an pattern set element of this task.
	 * 
	 * DEPRACATED: Please use install file set attribute instead.
	 * 
	 * @return A new created pattern set instance.
	 */
	public PatternSet createZipFileSet() {
		logger.info("Using of zipfileset is deprecated, please use installfileset instead.");
		return createInstallFileSet();
	}

	/**
	 * Creates a instance of an pattern set element of this task.
	 * 
	 * @return A new created pattern set instance.
	 */
	public UnzipPatternSet createInstallFileSet() {
		UnzipPatternSet patternSet = new UnzipPatternSet();
		this.patternSets.add(patternSet);
		return patternSet;
	}

	/**
	 * Setter for attribute report. If this attribute set to true every file which is extracted
	 * from the zip file will be recorded by the reporter.
	 * 
	 * @param report
	 *            The new value of the attribute report.
	 */
	public void setReport(boolean report) {
		this.report = report;
	}

	/**
	 * Setter for the attribute reporter. If this attribute is not null there is implicitly a
	 * <code>report =true</code> assigned.
	 * 
	 * @param reporter
	 *            The name of the reporter.
	 */
	public void setReporter(String reporter) {
		// A null reporter also switches reporting off, so calling setReport afterwards can turn it
		// back on.
		this.reporter = reporter;
		this.report = reporter != null;
	}

	/**
	 * Setter of the flatten attribute. If this attribute is set to <code>true</code> all files
	 * will be extracted in the root directory. This means that all the directories will be skipped
	 * and all files will be put in the destination root.
	 * 
	 * @param flatten
	 *            The new value of the flatten attribute.
	 */
	public void setFlatten(boolean flatten) {
		this.flatten = flatten;
	}

	/**
	 * Setter for the overwrite attribute.
	 * 
	 * @param overwrite
	 *            The new value of the overwrite attribute.
	 */
	public void setOverwrite(String overwrite) {
		// Lower-casing first makes "ASK" or "No" valid as well.
		overwrite = overwrite.toLowerCase();
		if (!overwrite.equals(ASK) && !overwrite.equals(ASKALL) && !overwrite.equals(YES)
				&& !overwrite.equals(NO)) {
			throw new BuildException("Possible value for attribute overwrite are '" + ASK + "', '"
					+ ASKALL + "', '" + YES + "' and '" + NO + "'.");
		}
		this.overwrite = overwrite;
	}

	/**
	 * Create an instance of the internal unzip task.
	 * 
	 * @return The new instance.
	 */
	public InternalUnzip createUnzip() {
		// Reporter and report are copied at creation time; later changes to this task do not reach
		// the nested task.
		InternalUnzip unzipTask = new InternalUnzip();
		unzipTask.setReporter(this.reporter);
		unzipTask.setReport(this.report);
		unzipTasks.add(unzipTask);
		return unzipTask;
	}

	/**
	 * Extract one file set to the specified destination.
	 * 
	 * @param patternSet
	 *            The pattern set to extract.
	 * @param file
	 *            The file name in which the pattern set is located.
	 * @param dest
	 *            The destination where to extract the file set.
	 * @param flatten
	 *            Flaten the file set.
	 * @throws IOException
	 *             Exception on reading the file set.
	 */
	private void extractFiles(UnzipPatternSet patternSet, File file, File dest, boolean flatten)
			throws IOException {
		ZipFile srcFile = new ZipFile(file);
		try {
		if (!dest.exists()) {
			dest.mkdirs();
			if (report) {
				Reporter.addFolder(dest, reporter);
			}
		}
		// setPrefix also normalizes patternSet.prefix in place, e.g. "lib" becomes "lib/", so the
		// prefix passed to extractFile below already ends in a slash.
		UnzipPatternSet prefixedPatternSet = setPrefix(patternSet);
		String includes[] = prefixedPatternSet.getIncludePatterns(getProject());
		String excludes[] = prefixedPatternSet.getExcludePatterns(getProject());
		ZipScanner scanner = new ZipScanner();
		scanner.setIncludes(includes);
		scanner.setExcludes(excludes);
		scanner.init();
		// Entry names are matched as stored in the zip, including any prefix, which is why the
		// patterns were prefixed above.
		for (Enumeration entries = srcFile.entries(); entries.hasMoreElements();) {
			ZipEntry entry = (ZipEntry) entries.nextElement();
			if (scanner.match(entry.getName())) {
				extractFile(dest, entry, patternSet.prefix, srcFile, flatten);
			}
		}
		} finally {
			srcFile.close();
		}
	}

	/**
	 * Extract all specified internal archives to temporary files. All these temporary files should
	 * be deleted on exit of java.
	 * 
	 * @param fileSets
	 *            The internal file sets which should be extracted.
	 * @param srcFiles
	 *            The zip files in which the file sets are located.
	 * @return All files which should be extracted.
	 * @throws IOException
	 *             Exception on reading the files.
	 */
	private ArrayList<File> extractInternalArchives(ArrayList<InternalFileSet> fileSets,
			ArrayList<File> srcFiles) throws IOException {
		ArrayList<File> result = new ArrayList<File>();
		for (InternalFileSet fileSet : fileSets) {
			ZipScanner scanner = new ZipScanner();
			scanner.setIncludes(fileSet.pattern.getIncludePatterns(getProject()));
			scanner.setExcludes(fileSet.pattern.getExcludePatterns(getProject()));
			scanner.init();
			for (File file : srcFiles) {
				ZipFile srcFile = new ZipFile(file);
				try {
				for (Enumeration entries = srcFile.entries(); entries.hasMoreElements();) {
					ZipEntry entry = (ZipEntry) entries.nextElement();
					if (scanner.match(entry.getName())) {
						// Each matching entry is copied to its own temporary file, e.g.
						// "E2E…inner.zip". The entry's base name is the suffix, so its extension
						// is kept. Two file sets matching the same entry produce two copies.
						File tempFile = File
								.createTempFile("E2E", new File(entry.getName()).getName());
						// The temporary archives only live until the JVM exits; nothing here
						// deletes them earlier.
						tempFile.deleteOnExit();
						result.add(tempFile);
						FileUtilities.copy(srcFile.getInputStream(entry), new FileOutputStream(
								tempFile));
					}
				}
				} finally {
					srcFile.close();
				}
			}
		}
		return result;
	}

	/**
	 * The includes and excludes entry of an specified pattern set will be prefixed with the
	 * specified prefix. Add a '/' at the end if there is no slash yet.
	 * 
	 * @param fs
	 *            The pattern set to prefix.
	 * @return The prefixed pattern set.
	 */
	private UnzipPatternSet setPrefix(UnzipPatternSet fs) {
		UnzipPatternSet result = fs;
		if (fs.prefix.length() > 0 && !fs.prefix.endsWith("/")) {
			fs.prefix += "/";
		}
		String includes[] = fs.getIncludePatterns(getProject());
		String excludes[] = fs.getExcludePatterns(getProject());
		if (fs.prefix.length() > 0) {
			if (includes != null && includes.length > 0) {
				StringBuffer includesString = new StringBuffer();
				for (String include : includes) {
					// Patterns are joined with commas because setIncludes/setExcludes take a
					// comma-separated list. The trailing comma is cut off below.
					includesString.append(fs.prefix).append(include).append(',');
				}
				result = new UnzipPatternSet();
				result.setIncludes(includesString.substring(0, includesString.length() - 1));
			}
			if (excludes != null && excludes.length > 0) {
				StringBuffer excludesString = new StringBuffer();
				for (String exclude : excludes) {
					excludesString.append(fs.prefix).append(exclude).append(',');
				}
				result.setExcludes(excludesString.substring(0, excludesString.length() - 1));
			}
		}
		return result;
	}

	/**
	 * Copy one file of an zip entry to the specified directory.
	 * 
	 * @param pathToExtract
	 *            The destination directory of the file.
	 * @param zipEntry
	 *            The zip entry to extract.
	 * @param prefix
	 *            The prefix which is use in the zip file.
	 * @param zipfile
	 *            The zip file from which the entry is located.
	 * @param flatten
	 *            <code>true</code> every file in a separate directory will be installed in the
	 *            destination root directory.
	 */
	private void extractFile(File pathToExtract, ZipEntry zipEntry, String prefix, ZipFile zipfile,
			boolean flatten) {
		String name = zipEntry.getName();
		// Names not starting with the prefix are skipped. Otherwise the prefix is stripped: prefix
		// "lib/" and entry "lib/a/b.jar" give dest/a/b.jar, or dest/b.jar when flattened.
		if (name.startsWith(prefix)) {
			name = name.substring(prefix.length());
			File outFile = new File(pathToExtract, name);
			if (flatten) {
				outFile = new File(pathToExtract, outFile.getName());
			}
			// Entries whose resolved path leaves the destination, e.g. "../x" or an absolute name,
			// are logged and not written.
			if (!isInside(pathToExtract, outFile)) {
				log("Skipping entry outside of destination: " + zipEntry.getName(), Project.MSG_WARN);
				return;
			}
			log(extracting + " " + name, Project.MSG_INFO);
			if (zipEntry.isDirectory()) {
				// Flattening puts every file in the destination root, so directory entries create
				// nothing.
				if (!outFile.exists() && !flatten) {
					mkdir(outFile);
				}
			} else {
				if (!outFile.getParentFile().exists()) {
					mkdir(outFile.getParentFile());
				}
				copyZippedData(outFile, zipEntry, zipfile);
			}
		}
	}

	/**
	 * Check whether a file lies within the specified directory or is the directory itself.
	 * 
	 * @param dir
	 *            The base directory.
	 * @param file
	 *            The file to check.
	 * @return <code>true</code> if the file is located inside the directory.
	 */
	private boolean isInside(File dir, File file) {
		try {
			String base = dir.getCanonicalPath();
			String path = file.getCanonicalPath();
			// The separator is appended so that a base of "/opt/app" does not accept
			// "/opt/app2/x".
			String basePrefix = base.endsWith(File.separator) ? base : base + File.separator;
			return path.equals(base) || path.startsWith(basePrefix);
		} catch (IOException ioEx) {
			// A path that cannot be resolved counts as outside, so the entry is skipped.
			return false;
		}
	}

	/**
	 * Check the directory of the specified directory and create it. Create all parent directories
	 * if it is necessary.
	 * 
	 * @param dir
	 *            The directory to create.
	 */
	private void mkdir(File dir) {
		// Parents are created first, top down, so the reporter records each new folder before its
		// children.
		if (!dir.getParentFile().exists()) {
			mkdir(dir.getParentFile());
		}
		dir.mkdir();
		if (report) {
			Reporter.addFolder(dir, reporter);
		}
	}

	/**
	 * Copy the zipped data to the outfile file.
	 * 
	 * @param outFile
	 *            The target file for installation.
	 * @param zipEntry
	 *            The source zipEntry to extract.
	 * @param zipfile
	 *            The zipfile in which the entry is located.
	 */
	private void copyZippedData(File outFile, ZipEntry zipEntry, ZipFile zipfile) {
		boolean extract = true;
		// The overwrite modes are only consulted when reporting is on. Without a reporter an
		// existing file is always replaced.
		if (report) {
			if (outFile.exists()) {
				if (overwrite.equals(ASK) || overwrite.equals(ASKALL)) {
					extract = askUser(outFile);
				} else if (overwrite.equals(NO)) {
					extract = false;
				}
			}
		}
		if (extract) {
			try {
				// The overwrite decision was made above, so the data is written here.
				FileUtilities.copy(zipfile.getInputStream(zipEntry), new FileOutputStream(
						outFile));
				long time = zipEntry.getTime();
				// getTime returns -1 when the entry stores no time. The file then keeps the time
				// of the write.
				if (time != -1) {
					outFile.setLastModified(time);
				}
				if (report) {
					Reporter.addFile(outFile, reporter);
				}
			} catch (Exception ex) {
				Installer.getInstance().showErrorAndExit(ex);
			}
		}
	}

	/**
	 * Show an dialog to ask the user to overwrite an already installed file. This method checks
	 * also if the file was overwritten yet by an other package or software.
	 * 
	 * @param outFile
	 *            The file to check.
	 * @return true If user request overwriting of installed file.
	 */
	private boolean askUser(File outFile) {
		boolean result;
		// Only files the reporter flags as changed trigger the dialog. Any other existing file is
		// overwritten without asking.
		if (Reporter.hasChanged(outFile, reporter)) {
			QuestionDialog overwriteDlg = new QuestionDialog(Installer.getInstance()
					.getInstallFrame(), 0);
			overwriteDlg.setTitle(StringTools.replaceProperty(overwriteTitle, "absolute path",
					outFile.getAbsolutePath()));
			overwriteDlg.setInternalTitle(StringTools.replaceProperty(overwriteInternaltitle,
					"absolute path", outFile.getAbsolutePath()));
			overwriteDlg.setSubtitle(StringTools.replaceProperty(overwriteSubtitle, "absolute path",
					outFile.getAbsolutePath()));
			overwriteDlg.setLocale(ConfigurationTools.getInstance().getLocale());
			if (overwrite.equals(ASKALL)) {
				JButton allButton = new JButton(overwriteAllbutton);
				// The extra button sits at position 1 of the dialog.
				overwriteDlg.insertButton(allButton, 1, true);
				allButton.addActionListener(new ActionListener() {

					@Override
					public void actionPerformed(ActionEvent e) {
						// Switching this task to YES means that later existing files in this task
						// are replaced without another dialog.
						overwrite = YES;
					}

				});
			}
			result = overwriteDlg.doQuestion(StringTools.replaceProperty(overwriteQuestion,
					"absolute path", outFile.getAbsolutePath()));
		} else {
			result = true;
		}
		return result;
	}

	/**
	 * File set of an internal unzip task. Its patterns select the archives inside the source zip
	 * files which should be extracted.
	 */
	public class InternalFileSet extends FileSet {

		/**
		 * Pattern set object for the file set.
		 */
		private PatternSet pattern = new PatternSet();

		/**
		 * Initialize the internal pattern set.
		 * 
		 * @param includes
		 *            The includes string to set.
		 */
		@Override
		public void setIncludes(String includes) {
			// Patterns go into the separate pattern set, which extractInternalArchives reads to
			// pick archives inside the source zips.
			pattern.setIncludes(includes);
		}

		/**
		 * Add a include string to the internal pattern set.
		 * 
		 * @return The include string.
		 */
		@Override
		public PatternSet.NameEntry createInclude() {
			return pattern.createInclude();
		}

		/**
		 * Add an exclude string to the pattern set.
		 * 
		 * @return The exclude string.
		 */
		@Override
		public PatternSet.NameEntry createExclude() {
			return pattern.createExclude();
		}

		/**
		 * Initialize the internal pattern set with an excludes string.
		 * 
		 * @param excludes
		 *            The excludes string to set.
		 */
		@Override
		public void setExcludes(String excludes) {
			pattern.setExcludes(excludes);
		}

		/**
		 * String representation of the internal file set. The file set will be represented by the
		 * string representation of the internal pattern set.
		 * 
		 * @see java.lang.Object#toString()
		 * @return String representation of the internal file set.
		 */
		@Override
		public String toString() {
			return pattern.toString();
		}

	}

	/**
	 * Internal unzip task. This task is like a normal unzip task with one addition. It has
	 * internal file sets selecting archives inside the outer zip files, which are extracted to
	 * temporary files first; its pattern sets are then extracted from these archives.
	 */
	public class InternalUnzip extends UnzipTask {

		/**
		 * List of all internal file sets.
		 */
		private ArrayList<InternalFileSet> fileSets = new ArrayList<InternalFileSet>();

		/**
		 * Create an instance of internal file set. This task overwrites the create file set method
		 * to create an internal file set instead of a 'normal' file set.
		 * 
		 * @return The new internal file set.
		 */
		@Override
		public FileSet createFileSet() {
			// Only internal file sets are collected here. They select inner archives rather than
			// files on disk.
			InternalFileSet fileset = new InternalFileSet();
			this.fileSets.add(fileset);
			return fileset;
		}

	}

	/**
	 * A pattern set with a prefix property.
	 */
	public class UnzipPatternSet extends PatternSet {

		/**
		 * Prefix which is used to extract a pattern set.
		 */
		private String prefix = "";

		/**
		 * @return The prefix.
		 */
		public String getPrefix() {
			return prefix;
		}

		/**
		 * @param prefix
		 *            The prefix to set.
		 */
		public void setPrefix(String prefix) {
			this.prefix = prefix;
		}

	}

}
