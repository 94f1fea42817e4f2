/*
 * A build failure for looking up a reporter by a name no reporter was registered under; its
 * constructors pass the message and cause to BuildException.
 */
package ch.e2e.installer.ant;

import org.apache.tools.ant.BuildException;

/**
 * Exception regarding Reporter.
 */
public class ReporterNotFoundException extends BuildException {

	public ReporterNotFoundException(Throwable cause) {
		super(cause);
	}

	public ReporterNotFoundException(String message) {
		super(message);
	}

	public ReporterNotFoundException(String message, Throwable cause) {
		super(message, cause);
	}

}
