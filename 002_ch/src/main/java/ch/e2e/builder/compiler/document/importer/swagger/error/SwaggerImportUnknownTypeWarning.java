package ch.e2e.builder.compiler.document.importer.swagger.error;

import ch.e2e.builder.compiler.error.ImportWarning;

import java.util.HashMap;

import org.w3c.dom.Element;

/**
 * The Class SwaggerImportUnknownTypeWarning.
 */
public class SwaggerImportUnknownTypeWarning extends ImportWarning {

	/**
	 * Instantiates a new swagger import unknown type warning.
	 *
	 * @param className
	 *            the class name
	 * @param propertyName
	 *            the property name
	 */
	public SwaggerImportUnknownTypeWarning(String className, String propertyName) {
		// This is keyed by class and property name like the already-defined warning, but it is
		// reported under its own code.
		super("swagger.import.warning.unknown.type");
		HashMap<String, String> parameter = new HashMap<>();
		parameter.put("classname", className);
		parameter.put("propertyname", propertyName);
		setParameter(parameter);
	}

	/**
	 * Instantiates a new swagger import unknown type warning.
	 *
	 * @param errorElement
	 *            the error element
	 */
	public SwaggerImportUnknownTypeWarning(Element errorElement) {
		// This is the element path, and no parameters are set here.
		super(errorElement);
	}

}
