package ch.e2e.test.options;

import java.io.File;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * An option holding a file or, with the directory flag, a directory. The file chooser of the
 * editor offers the added file extensions.
 */
public class FileOption extends Option<File> {

	/**
	 * The extensions shown under one description in the file chooser.
	 */
	public static class FileExtension {
		private String description;
		private ArrayList<String> extensions = new ArrayList<String>();

		public FileExtension(String description) {
			this.description = description;
		}

		public String getDescription() {
			return description;
		}

		public String[] getExtensions() {
			return extensions.toArray(new String[extensions.size()]);
		}
	}

	private boolean directory;
	private Map<String, FileExtension> fileExtensions = new LinkedHashMap<String, FileExtension>();

	public FileOption(String name, int index) {
		super(name, index);
	}

	public FileOption(String name, String key, int index) {
		super(name, key, index);
	}

	public FileOption(String name, File defaultValue, int index) {
		super(name, defaultValue, index);
	}

	public FileOption(String name, String key, File defaultValue, int index) {
		super(name, key, defaultValue, index);
	}

	/**
	 * Backslashes become '/'; empty text gives null.
	 */
	@Override
	public File createValue(String valueString) {
		return valueString == null || valueString.length() == 0 ? null : new File(valueString.replace('\\', '/'));
	}

	/**
	 * Extensions with the same description are offered together.
	 */
	public void addFileExtension(String fileExtension, String description) {
		FileExtension extension = fileExtensions.get(description);
		if (extension == null) {
			extension = new FileExtension(description);
			fileExtensions.put(description, extension);
		}
		extension.extensions.add(fileExtension);
	}

	public Map<String, FileExtension> getFileExtensions() {
		return fileExtensions;
	}

	public boolean isDirectory() {
		return directory;
	}

	public void setDirectory(boolean directory) {
		this.directory = directory;
	}

	/**
	 * Where the file chooser starts without a value: the default directory, or the folder of the
	 * default file.
	 */
	public File getDefaultStartFolder() {
		File result = getDefaultValue();
		if (result != null && !directory) {
			result = result.getAbsoluteFile().getParentFile();
		}
		return result;
	}

	@Override
	public Option<File> createCopyInstance() {
		FileOption result = new FileOption(getName(), getIndex());
		result.directory = directory;
		result.fileExtensions = fileExtensions;
		return result;
	}

	@Override
	public File createCopyOfValue() {
		return getValue() == null ? null : new File(getValue().getPath());
	}
}
