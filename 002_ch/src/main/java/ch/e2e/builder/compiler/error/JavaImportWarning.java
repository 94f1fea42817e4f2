package ch.e2e.builder.compiler.error;

import java.util.HashMap;

import org.w3c.dom.Element;

/**
 * The Class JavaImportWarning.
 */
public class JavaImportWarning extends ImportWarning {
	
	/**
	 * Instantiates a new java import warning.
	 *
	 * @param classname the classname
	 */
	public JavaImportWarning(String classname) {
		// This carries the same parameter as JavaClassImportError but has a warning code and type
		// 1008.
		super("java.import.warning.could.not.import.class");
		HashMap<String,String> parameter = new HashMap<>();
		parameter.put("classname", classname);
		setParameter(parameter);
	}
	
	/**
	 * Instantiates a new java import warning.
	 *
	 * @param errorElement the error element
	 */
	public JavaImportWarning(Element errorElement) {
		super(errorElement);
	}
}
