package ch.e2e.builder.compiler.document.importer;

import ch.e2e.builder.compiler.uml.DataModel;

import java.io.File;

import org.w3c.dom.Document;

/**
 * The model an import produces: the document written to dest, made from the data model when no
 * document was set.
 */
public class ImportModel {
	private final String filename;
	private final File dest;
	private Document model;
	private DataModel dataModel;
	private boolean create;

	public ImportModel(String filename, File dest) {
		this.filename = filename;
		this.dest = dest;
	}

	public String getFilename() {
		return filename;
	}

	public File getDest() {
		return dest;
	}

	public void setModel(Document model) {
		this.model = model;
	}

	public void setDataModel(DataModel dataModel) {
		this.dataModel = dataModel;
	}

	public Document getModel() {
		if (model == null && dataModel != null) {
			model = dataModel.createDocument();
		}
		return model;
	}

	public boolean isCreate() {
		return create;
	}

	/**
	 * Whether the import creates a new model rather than updating an existing one.
	 */
	public void setCreate(boolean create) {
		this.create = create;
	}
}
