/*
 * Adapts a JSON IDL to IDLImportSource. The constructor marshals the Idl object to a DOM element
 * through JAXB and passes that element to the superclass. It also keeps the Idl object, which
 * getOriginalIdl returns.
 */
package ch.e2e.builder.compiler.build.tasks.model.libraries;

import ch.e2e.builder.compiler.build.utils.JaxbUtils;
import ch.e2e.builder.compiler.document.importer.IDLImportSource;
import ch.e2e.builder.compiler.document.json.idl.Idl;
import ch.e2e.builder.compiler.uml.Helpers;

import java.io.File;

import javax.xml.transform.dom.DOMResult;

import org.w3c.dom.Document;

/**
 * A library interface description given as JSON (L.library.idl.json) imported as a data model.
 */
public class JsonIdlImportSource extends IDLImportSource {
	private final Idl originalIdl;

	public JsonIdlImportSource(String name, Idl idl, File umlImportsFolder, Helpers helpers) {
		super(name, toElement(idl), umlImportsFolder, helpers);
		this.originalIdl = idl;
	}

	/**
	 * Static, so a caller can read the Idl from its JSON file before constructing the import
	 * source.
	 */
	public static Idl getIdl(File file) {
		return JaxbUtils.unmarshallJson(file, Idl.class);
	}

	public Idl getOriginalIdl() {
		return originalIdl;
	}

	private static org.w3c.dom.Element toElement(Idl idl) {
		DOMResult result = new DOMResult();
		JaxbUtils.marshalXml(idl, result);
		// An empty DOMResult receives a new Document as its node, so the cast holds and the root
		// element is the marshalled Idl.
		return ((Document) result.getNode()).getDocumentElement();
	}
}
