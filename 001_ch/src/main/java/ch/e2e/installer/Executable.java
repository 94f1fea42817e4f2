package ch.e2e.installer;

import ch.e2e.resource.Properties;

/**
 * Something that can be executed with the installer properties.
 */
public interface Executable
{
  /**
   * Executes the executable.
   */
  public void execute(Properties properties) throws InstallerConfigurationException;
}
