package ch.e2e.builder.compiler.uml;

import java.io.File;
import java.util.Objects;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * A model document another model refers to; it is mounted by its id, a path below the uml folder
 * such as "dataModel.xml" or "imports/L.import.xml".
 */
public class Module {
	private final File file;
	private final String id;

	public Module(File file, String id) {
		this.file = file;
		this.id = id;
	}

	public String getName() {
		return id;
	}

	public File getFile() {
		return file;
	}

	/**
	 * The mount entry of this module in the model modelId: a "module" element with the module's
	 * name, its file (relative to srcFolder when below it) and the model that mounts it.
	 */
	public Element toXmi(Document document, String modelId, String srcFolder) {
		Element module = document.createElement("module");
		module.setAttribute("name", id);
		String path = file.getPath();
		if (path.startsWith(srcFolder + File.separator)) {
			path = path.substring(srcFolder.length() + 1);
		}
		module.setAttribute("href", path.replace(File.separatorChar, '/'));
		module.setAttribute("mountedBy", modelId);
		return module;
	}

	@Override
	public boolean equals(Object other) {
		return other instanceof Module && id.equals(((Module) other).id);
	}

	@Override
	public int hashCode() {
		return Objects.hash(id);
	}
}
