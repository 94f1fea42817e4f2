package ch.e2e.builder.compiler.document.importer.swagger.error;

import ch.e2e.builder.compiler.error.ImportWarning;

import java.util.HashMap;

import org.w3c.dom.Element;

/**
 * The Class SwaggerImportNoProducesContentTypeSupportedWarning.
 */
public class SwaggerImportNoProducesContentTypeSupportedWarning extends ImportWarning {

	/**
	 * Instantiates a new swagger import no produces content type supported
	 * warning.
	 *
	 * @param operationPath
	 *            the operation path
	 */
	public SwaggerImportNoProducesContentTypeSupportedWarning(String operationPath) {
		// This has the same shape as the consumes warning, and only the code distinguishes the
		// two, since both carry "operationpath".
		super("swagger.import.warning.no.produces.content.type.supported");
		HashMap<String, String> parameter = new HashMap<>();
		parameter.put("operationpath", operationPath);
		setParameter(parameter);
	}

	/**
	 * Instantiates a new swagger import no produces content type supported
	 * warning.
	 *
	 * @param errorElement
	 *            the error element
	 */
	public SwaggerImportNoProducesContentTypeSupportedWarning(Element errorElement) {
		// This is the DOM-element path, and no parameter map is built here.
		super(errorElement);
	}

}
