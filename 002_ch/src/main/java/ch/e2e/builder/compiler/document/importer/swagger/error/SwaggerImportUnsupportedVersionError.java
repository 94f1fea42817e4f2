package ch.e2e.builder.compiler.document.importer.swagger.error;

import ch.e2e.builder.compiler.error.ImportError;

import java.util.HashMap;

import org.w3c.dom.Element;

/**
 * The Class SwaggerImportUnsupportedVersionError.
 */
public class SwaggerImportUnsupportedVersionError extends ImportError {
	
	/**
	 * Instantiates a new swagger import unsupported version error.
	 *
	 * @param version the version
	 */
	public SwaggerImportUnsupportedVersionError(String version) {
		// This extends ImportError rather than ImportWarning, so getType returns 1009.
		super("swagger.import.error.unsupported.version");
		HashMap<String,String> parameter = new HashMap<>();
		// The version string is stored as given, including null.
		parameter.put("version", version);
		setParameter(parameter);
	}
	
	/**
	 * Instantiates a new swagger import unsupported version error.
	 *
	 * @param errorElement the error element
	 */
	public SwaggerImportUnsupportedVersionError(Element errorElement) {
		super(errorElement);
	}

}
