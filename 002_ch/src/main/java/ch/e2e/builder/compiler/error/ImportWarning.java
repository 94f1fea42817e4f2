package ch.e2e.builder.compiler.error;

import java.util.HashMap;

import org.w3c.dom.Element;

/**
 * The Class ImportWarning.
 */
public class ImportWarning extends DefaultCompilerWarning {
	
	/**
	 * Instantiates a new import warning.
	 *
	 * @param code the code
	 * @param parameterMap the parameter map
	 */
	public ImportWarning(String code, HashMap<String,String> parameterMap) {
		super(code, parameterMap);
	}
	
	/**
	 * Instantiates a new import warning.
	 *
	 * @param code the code
	 */
	public ImportWarning(String code) {
		// The map is null here, and subclasses build theirs after this returns.
		super(code, null);
	}
	
	/**
	 * Instantiates a new import warning.
	 *
	 * @param errorElement the error element
	 */
	public ImportWarning(Element errorElement) {
		super(errorElement);
	}
	
	/* (non-Javadoc)
	 * @see ch.e2e.builder.compiler.error.DefaultCompilerWarning#getType()
	 */
	@Override
	public int getType() {
		// This is inherited by every shown Swagger and Java import warning, including
		// SwaggerImportMultiParamSameNameError.
		return 1008;
	}

}
