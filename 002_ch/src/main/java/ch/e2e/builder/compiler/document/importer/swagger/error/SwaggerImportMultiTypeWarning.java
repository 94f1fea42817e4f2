package ch.e2e.builder.compiler.document.importer.swagger.error;

import ch.e2e.builder.compiler.error.ImportWarning;

import java.util.HashMap;

import org.w3c.dom.Element;

/**
 * The Class SwaggerImportMultiTypeWarning.
 */
public class SwaggerImportMultiTypeWarning extends ImportWarning {

	/**
	 * Instantiates a new swagger import multi type warning.
	 *
	 * @param definitionPath
	 *            the definition path
	 * @param type
	 *            the type
	 */
	public SwaggerImportMultiTypeWarning(String definitionPath, String type) {
		// The code is passed alone with a null map, and the two parameters are set afterward.
		super("swagger.import.warning.multi.type");
		HashMap<String, String> parameter = new HashMap<>();
		// This key is mixed-case "definitionPath", unlike the lowercase keys used elsewhere, and
		// map lookups are case sensitive.
		parameter.put("definitionPath", definitionPath);
		parameter.put("type", type);
		setParameter(parameter);
	}

	/**
	 * Instantiates a new swagger import multi type warning.
	 *
	 * @param errorElement
	 *            the error element
	 */
	public SwaggerImportMultiTypeWarning(Element errorElement) {
		super(errorElement);
	}
}
