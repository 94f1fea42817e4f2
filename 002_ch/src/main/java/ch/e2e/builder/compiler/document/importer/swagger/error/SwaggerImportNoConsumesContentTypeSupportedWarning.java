package ch.e2e.builder.compiler.document.importer.swagger.error;

import ch.e2e.builder.compiler.error.ImportWarning;

import java.util.HashMap;

import org.w3c.dom.Element;

/**
 * The Class SwaggerImportNoConsumesContentTypeSupportedWarning.
 */
public class SwaggerImportNoConsumesContentTypeSupportedWarning extends ImportWarning {

	/**
	 * Instantiates a new swagger import no consumes content type supported warning.
	 *
	 * @param operationPath
	 *            the operation path
	 */
	public SwaggerImportNoConsumesContentTypeSupportedWarning(String operationPath) {
		// The message code is the only argument, so ImportWarning(String) gives a null map that
		// setParameter then replaces with this one-entry map.
		super("swagger.import.warning.no.consumes.content.type.supported");
		HashMap<String, String> parameter = new HashMap<>();
		parameter.put("operationpath", operationPath);
		setParameter(parameter);
	}

	/**
	 * Instantiates a new swagger import no consumes content type supported warning.
	 *
	 * @param errorElement
	 *            the error element
	 */
	public SwaggerImportNoConsumesContentTypeSupportedWarning(Element errorElement) {
		// This is the DOM-element path, and it sets no parameters itself.
		super(errorElement);
	}
}
