package ch.e2e.builder.compiler.document.importer.swagger.error;

import ch.e2e.builder.compiler.error.ImportWarning;

import java.util.HashMap;

import org.w3c.dom.Element;

/**
 * The Class SwaggerImportReferenceNotFoundWarning.
 */
public class SwaggerImportReferenceNotFoundWarning extends ImportWarning {

	/**
	 * Instantiates a new swagger import reference not found warning.
	 *
	 * @param reference
	 *            the reference
	 */
	public SwaggerImportReferenceNotFoundWarning(String reference) {
		// The code abbreviates reference as "ref", while the parameter key spells out "reference".
		super("swagger.import.warning.ref.not.found");
		HashMap<String, String> parameter = new HashMap<>();
		// Each instance gets a fresh map, and a null reference is stored as a null value.
		parameter.put("reference", reference);
		setParameter(parameter);
	}

	/**
	 * Instantiates a new swagger import reference not found warning.
	 *
	 * @param errorElement
	 *            the error element
	 */
	public SwaggerImportReferenceNotFoundWarning(Element errorElement) {
		super(errorElement);
	}

}
