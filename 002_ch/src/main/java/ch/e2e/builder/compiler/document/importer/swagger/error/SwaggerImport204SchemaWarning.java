package ch.e2e.builder.compiler.document.importer.swagger.error;

import ch.e2e.builder.compiler.error.ImportWarning;

import java.util.HashMap;

import org.w3c.dom.Element;

/**
 * The Class SwaggerImport204SchemaWarning.
 */
public class SwaggerImport204SchemaWarning extends ImportWarning {

	/**
	 * Instantiates a new swagger import204 schema warning.
	 *
	 * @param operationPath
	 *            the operation path
	 */
	public SwaggerImport204SchemaWarning(String operationPath) {
		// ImportWarning(String) passes a null parameter map, so the map is built after the super
		// call and installed with setParameter.
		super("swagger.import.warning.204.schema");
		HashMap<String, String> parameter = new HashMap<>();
		parameter.put("operationpath", operationPath);
		setParameter(parameter);
	}

	/**
	 * Instantiates a new swagger import204 schema warning.
	 *
	 * @param errorElement
	 *            the error element
	 */
	public SwaggerImport204SchemaWarning(Element errorElement) {
		// Rebuilds the warning from a DOM element; no parameter map is set on this path.
		super(errorElement);
	}
}
