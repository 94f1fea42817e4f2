package ch.e2e.builder.compiler.document.importer.swagger.error;

import ch.e2e.builder.compiler.error.ImportWarning;

import java.util.HashMap;

import org.w3c.dom.Element;

/**
 * The Class SwaggerImportMultiParamSameNameError.
 */
public class SwaggerImportMultiParamSameNameError extends ImportWarning {

	/**
	 * Instantiates a new swagger import multi param same name error.
	 *
	 * @param operationPath
	 *            the operation path
	 * @param parameterName
	 *            the parameter name
	 */
	public SwaggerImportMultiParamSameNameError(String operationPath, String parameterName) {
		// This extends ImportWarning, so getType returns 1008 like the other warnings rather than
		// 1009 as an ImportError.
		super("swagger.import.warning.multi.param.same.name");
		HashMap<String, String> parameter = new HashMap<>();
		// Both keys go into one map, and a null argument is stored as a null value.
		parameter.put("operationpath", operationPath);
		parameter.put("parametername", parameterName);
		setParameter(parameter);
	}

	/**
	 * Instantiates a new swagger import multi param same name error.
	 *
	 * @param errorElement
	 *            the error element
	 */
	public SwaggerImportMultiParamSameNameError(Element errorElement) {
		super(errorElement);
	}

}
