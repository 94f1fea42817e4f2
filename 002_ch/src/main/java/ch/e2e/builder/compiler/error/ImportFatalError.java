package ch.e2e.builder.compiler.error;

import ch.e2e.builder.base.error.BuilderFatalError;

import org.w3c.dom.Element;

/**
 * The Class ImportFatalError.
 */
public class ImportFatalError extends DefaultCompilerError implements BuilderFatalError {
	
	/**
	 * Instantiates a new import fatal error.
	 *
	 * @param code the code
	 */
	public ImportFatalError (String code) {
		super (code, null);
	}

	/**
	 * Instantiates a new import fatal error.
	 *
	 * @param exception the exception
	 */
	public ImportFatalError (Throwable exception) {
		// The exception message becomes the code, so a null exception throws NullPointerException
		// here and a message-less one yields a null code.
		super (exception.getMessage(), null);
	}
	
	/**
	 * Instantiates a new import fatal error.
	 *
	 * @param errorElement the error element
	 */
	public ImportFatalError (Element errorElement) {
		super(errorElement);
	}
	
	/* (non-Javadoc)
	 * @see ch.e2e.builder.compiler.error.DefaultCompilerError#getType()
	 */
	@Override
	public int getType() {
		// This is distinct from the 1009 returned by ImportError.
		return 1010;
	}
}
