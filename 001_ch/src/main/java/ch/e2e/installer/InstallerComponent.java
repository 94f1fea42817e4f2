package ch.e2e.installer;

import ch.e2e.resource.Properties;

/**
 * An interface for installer components like features or groups.
 *
 */
public interface InstallerComponent
  {
    /**
     * Sets the properties to be used from the component.
     * @param properties
     */
    public void setProperties(Properties properties);

    /**
     * Returns the properties set for the component.
     * @return
     */
    public Properties getProperties();
  }
