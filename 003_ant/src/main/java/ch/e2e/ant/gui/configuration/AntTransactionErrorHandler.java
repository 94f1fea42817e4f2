/*
 * Receives error messages that an Ant transaction passes on.
 */
package ch.e2e.ant.gui.configuration;

public interface AntTransactionErrorHandler {

	public void error(String message);

}
