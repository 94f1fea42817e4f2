package ch.e2e.builder.compiler.error;

import java.util.HashMap;

import org.w3c.dom.Element;

/**
 * The Class ImportError.
 */
public class ImportError extends DefaultCompilerError {
	
	/**
	 * Instantiates a new import error.
	 */
	public ImportError() {
		// Unlike ImportError(String), this passes a null code but an empty, non-null map.
		super(null, new HashMap<String,String>());
	}
	
	/**
	 * Instantiates a new import error.
	 *
	 * @param code the code
	 */
	public ImportError(String code) {
		// The map is null here, and subclasses install theirs with setParameter after this call
		// returns.
		super (code, null);
	}
	
	/**
	 * Instantiates a new import error.
	 *
	 * @param code the code
	 * @param parameterMap the parameter map
	 */
	public ImportError(String code, HashMap<String,String> parameterMap) {
		super (code, parameterMap);
	}

	/**
	 * Instantiates a new import error.
	 *
	 * @param errorElement the error element
	 */
	public ImportError(Element errorElement) {
		super(errorElement);
	}
	
	/* (non-Javadoc)
	 * @see ch.e2e.builder.compiler.error.DefaultCompilerError#getType()
	 */
	@Override
	public int getType() {
		// Every subclass that does not override this, including the shown ones, reports 1009.
		return 1009;
	}
}
