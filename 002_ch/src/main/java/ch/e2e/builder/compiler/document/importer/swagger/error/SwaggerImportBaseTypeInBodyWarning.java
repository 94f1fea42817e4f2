package ch.e2e.builder.compiler.document.importer.swagger.error;

import ch.e2e.builder.compiler.error.ImportWarning;

import java.util.HashMap;

import org.w3c.dom.Element;

/**
 * The Class SwaggerImportBaseTypeInBodyWarning.
 */
public class SwaggerImportBaseTypeInBodyWarning extends ImportWarning {

	/**
	 * Instantiates a new swagger import base type in body warning.
	 *
	 * @param operationPath
	 *            the operation path
	 */
	public SwaggerImportBaseTypeInBodyWarning(String operationPath) {
		super("swagger.import.warning.base.type.in.body");
		// Java requires the super call first, and ImportWarning(String) passes no map, so the map
		// is built afterward.
		HashMap<String, String> parameter = new HashMap<>();
		parameter.put("operationpath", operationPath);
		setParameter(parameter);
	}

	/**
	 * Instantiates a new swagger import base type in body warning.
	 *
	 * @param errorElement
	 *            the error element
	 */
	public SwaggerImportBaseTypeInBodyWarning(Element errorElement) {
		// This is the element path, so no parameter map is built here.
		super(errorElement);
	}

}
