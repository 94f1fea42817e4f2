package ch.e2e.builder.compiler.document.importer;

import java.io.File;

/**
 * Where an import writes its model, and the name of the file imported.
 */
public class ImportDestination {
	private final File file;
	private final String filename;

	public ImportDestination(File file, String filename) {
		this.file = file;
		this.filename = filename;
	}

	public File getFile() {
		return file;
	}

	public String getFilename() {
		return filename;
	}
}
