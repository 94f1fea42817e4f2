package ch.e2e.builder.compiler.document.importer.swagger.error;

import ch.e2e.builder.compiler.error.ImportWarning;

import java.util.HashMap;

import org.w3c.dom.Element;

/**
 * The Class SwaggerImportPropertiesAlreadyDefinedWarning.
 */
public class SwaggerImportPropertiesAlreadyDefinedWarning extends ImportWarning {

	/**
	 * Instantiates a new swagger import properties already defined warning.
	 *
	 * @param className
	 *            the class name
	 * @param propertyName
	 *            the property name
	 */
	public SwaggerImportPropertiesAlreadyDefinedWarning(String className, String propertyName) {
		// The class name says "Properties" while the code says "property", so references to the
		// code must use this exact string.
		super("swagger.import.warning.property.already.defined");
		HashMap<String, String> parameter = new HashMap<>();
		// There are two keys, "classname" and "propertyname", and both are lowercase.
		parameter.put("classname", className);
		parameter.put("propertyname", propertyName);
		setParameter(parameter);
	}

	/**
	 * Instantiates a new swagger import properties already defined warning.
	 *
	 * @param errorElement
	 *            the error element
	 */
	public SwaggerImportPropertiesAlreadyDefinedWarning(Element errorElement) {
		super(errorElement);
	}

}
