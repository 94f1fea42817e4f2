package ch.e2e.builder.compiler.error;

import ch.e2e.builder.base.error.AbstractLocatedError;

import java.util.Map;

import org.w3c.dom.Element;

/**
 * An error located at a model element.
 */
public class ModelError extends AbstractLocatedError {

	/**
	 * Instantiates a new model error.
	 *
	 * @param code the code
	 * @param parameters the parameters
	 * @param elementId the id of the model element
	 */
	public ModelError(String code, Map<String,String> parameters, String elementId) {
		super(code, parameters, elementId, null);
	}

	/**
	 * Instantiates a new model error.
	 *
	 * @param errorElement the error element
	 */
	public ModelError(Element errorElement) {
		super(errorElement);
	}
}
