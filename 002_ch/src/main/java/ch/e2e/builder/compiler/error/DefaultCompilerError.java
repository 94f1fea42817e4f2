package ch.e2e.builder.compiler.error;

import ch.e2e.builder.base.error.AbstractLocatedError;

import java.util.HashMap;

import org.w3c.dom.Element;

/**
 * The Class DefaultCompilerError.
 */
public class DefaultCompilerError extends AbstractLocatedError {

	/**
	 * Instantiates a new default compiler error.
	 *
	 * @param code the code
	 * @param parameterMap the parameter map, may be null
	 */
	public DefaultCompilerError(String code, HashMap<String,String> parameterMap) {
		super(code, parameterMap, null, null);
	}

	/**
	 * Instantiates a new default compiler error.
	 *
	 * @param errorElement the error element
	 */
	public DefaultCompilerError(Element errorElement) {
		super(errorElement);
	}

	/**
	 * Sets the parameter map.
	 *
	 * @param parameterMap the parameter map
	 */
	public void setParameter(HashMap<String,String> parameterMap) {
		setParameters(parameterMap);
	}

	/**
	 * Gets the type.
	 *
	 * @return the type
	 */
	public int getType() {
		return 1007;
	}
}
