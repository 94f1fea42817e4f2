package ch.e2e.builder.compiler.document.importer.swagger.error;

import ch.e2e.builder.compiler.error.ImportWarning;

import java.util.HashMap;

import org.w3c.dom.Element;

/**
 * The Class SwaggerImportUnknowInWarning.
 */
public class SwaggerImportUnknowInWarning extends ImportWarning {

	/**
	 * Instantiates a new swagger import unknow in warning.
	 *
	 * @param operationPath
	 *            the operation path
	 * @param parameterName
	 *            the parameter name
	 */
	public SwaggerImportUnknowInWarning(String operationPath, String parameterName) {
		// The code spells "unknown" in full although the class name does not, so search by the
		// code string.
		super("swagger.import.warning.unknown.in");
		HashMap<String, String> parameter = new HashMap<>();
		// The keys match those of SwaggerImportMultiParamSameNameError.
		parameter.put("operationpath", operationPath);
		parameter.put("parametername", parameterName);
		setParameter(parameter);
	}

	/**
	 * Instantiates a new swagger import unknow in warning.
	 *
	 * @param errorElement
	 *            the error element
	 */
	public SwaggerImportUnknowInWarning(Element errorElement) {
		super(errorElement);
	}

}
