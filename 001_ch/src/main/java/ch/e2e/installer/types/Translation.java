/*
 * Holds the properties attribute of a translation element and refuses reads until it has been set.
 */
package ch.e2e.installer.types;

import ch.e2e.installer.InstallerConfigurationException;

public class Translation
{
	private String properties;

	public Translation()
	{
	}

	public void setProperties(String properties)
	{
		this.properties = properties;
	}

	public String getProperties()
	{
		// Throws instead of returning null, so callers never get an unset value.
		if (properties == null)
			throw new InstallerConfigurationException("The attribute 'properties' msut be set in the translation element");
		return properties;
	}
}
