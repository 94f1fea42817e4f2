package ch.e2e.builder.compiler.error;

import ch.e2e.builder.base.error.BuilderWarning;

import java.util.HashMap;

import org.w3c.dom.Element;

/**
 * The Class DefaultCompilerWarning.
 */
public class DefaultCompilerWarning extends DefaultCompilerError implements BuilderWarning {

	/**
	 * Instantiates a new default compiler warning.
	 *
	 * @param code the code
	 * @param parameterMap the parameter map, may be null
	 */
	public DefaultCompilerWarning(String code, HashMap<String,String> parameterMap) {
		super(code, parameterMap);
	}

	/**
	 * Instantiates a new default compiler warning.
	 *
	 * @param errorElement the error element
	 */
	public DefaultCompilerWarning(Element errorElement) {
		super(errorElement);
	}

	/* (non-Javadoc)
	 * @see ch.e2e.builder.compiler.error.DefaultCompilerError#getType()
	 */
	@Override
	public int getType() {
		return 1008;
	}
}
