package ch.e2e.builder.compiler.error;

import java.util.HashMap;

import org.w3c.dom.Element;

/**
 * The Class JavaClassImportError.
 */
public class JavaClassImportError extends ImportError {
	
	/**
	 * Instantiates a new java class import error.
	 *
	 * @param classname the classname
	 */
	public JavaClassImportError(String classname) {
		// This shares the "classname" key with JavaImportWarning, but it is an ImportError and so
		// is typed 1009.
		super("java.import.error.could.not.import.class");
		HashMap<String,String> parameter = new HashMap<>();
		parameter.put("classname", classname);
		setParameter(parameter);
	}
	
	/**
	 * Instantiates a new java class import error.
	 *
	 * @param errorElement the error element
	 */
	public JavaClassImportError(Element errorElement) {
		super(errorElement);
	}

}
