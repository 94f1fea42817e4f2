package ch.e2e.builder.compiler.document.importer.swagger.error;

import ch.e2e.builder.compiler.error.ImportWarning;

import java.util.HashMap;

import org.w3c.dom.Element;

/**
 * The Class SwaggerImportAdditionalPropertiesWarning.
 */
public class SwaggerImportAdditionalPropertiesWarning extends ImportWarning {

	/**
	 * Instantiates a new swagger import additional properties warning.
	 *
	 * @param className
	 *            the class name
	 */
	public SwaggerImportAdditionalPropertiesWarning(String className) {
		super("swagger.import.warning.additional.properties");
		// The super call supplies only the code with a null map, so the parameter map is filled
		// and set afterward.
		HashMap<String, String> parameter = new HashMap<>();
		// The key is lowercase "classname", and map lookups are case sensitive.
		parameter.put("classname", className);
		setParameter(parameter);
	}

	/**
	 * Instantiates a new swagger import additional properties warning.
	 *
	 * @param errorElement
	 *            the error element
	 */
	public SwaggerImportAdditionalPropertiesWarning(Element errorElement) {
		super(errorElement);
	}
}
