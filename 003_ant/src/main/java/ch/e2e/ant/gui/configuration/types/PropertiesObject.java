package ch.e2e.ant.gui.configuration.types;

import ch.e2e.resource.Properties;

/**
 * Ein Objekt das Properties verwendet
 *
 */
public interface PropertiesObject {

    /**
     * Properties setzen
     *
     * @param properties Properties
     */
    public void setProperties(Properties properties);

    /**
     * Properties holen
     *
     * @return Properties
     */
    public Properties getProperties();
}
