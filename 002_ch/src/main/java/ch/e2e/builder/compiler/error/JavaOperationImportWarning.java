package ch.e2e.builder.compiler.error;

import java.util.HashMap;

import org.w3c.dom.Element;

/**
 * The Class JavaOperationImportWarning.
 */
public class JavaOperationImportWarning extends ImportWarning {
	
	/**
	 * Instantiates a new java operation import warning.
	 *
	 * @param operation the operation
	 */
	public JavaOperationImportWarning(String operation) {
		// Its only key is "operation", not the "operationpath" used by the Swagger warnings.
		super("java.import.warning.could.not.import.operation");
		HashMap<String,String> parameter = new HashMap<>();
		parameter.put("operation", operation);
		setParameter(parameter);
	}
	
	/**
	 * Instantiates a new java operation import warning.
	 *
	 * @param errorElement the error element
	 */
	public JavaOperationImportWarning(Element errorElement) {
		// This is the element path, so no map is built.
		super(errorElement);
	}
}
