/*
 * Declares one execute step on a Properties set that may throw ConfigurationParseException.
 */
package ch.e2e.ant.gui.configuration.types;

import ch.e2e.ant.gui.configuration.ConfigurationParseException;
import ch.e2e.resource.Properties;

public interface ConfigurationTask {

  public void execute(Properties properties) throws ConfigurationParseException;
}
