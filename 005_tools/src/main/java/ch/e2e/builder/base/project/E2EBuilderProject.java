package ch.e2e.builder.base.project;

import ch.e2e.resource.Properties;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyVetoException;
import java.io.File;
import java.io.IOException;

/**
 * A project folder and its settings. The settings are kept in the file e2ebuilder.properties of
 * the project folder. Generic settings are stored under their key, module settings under
 * "module name.key".
 */
public class E2EBuilderProject {

    public static final String SETTINGS_FILE = "e2ebuilder.properties";

    private static E2EBuilderProject current;

    private final File projectHome;
    private final Properties settings;

    public E2EBuilderProject(File projectHome) {
        this.projectHome = projectHome.getAbsoluteFile();
        this.settings = new Properties(new File(this.projectHome, SETTINGS_FILE));
    }

    /**
     * Makes the project the open one and sets the system property ch.e2e.builder.base.home to its
     * folder.
     */
    public static void setCurrent(E2EBuilderProject project) {
        current = project;
        System.setProperty("ch.e2e.builder.base.home", getProjectFolderName());
    }

    public static E2EBuilderProject getCurrent() {
        return current;
    }

    /**
     * The folder of the open project.
     */
    public static String getProjectFolderName() {
        return current.getProjectHome().getPath();
    }

    public File getProjectHome() {
        return projectHome;
    }

    public String getName() {
        return projectHome.getName();
    }

    public String getProperty(String key) {
        return settings.getProperty(key);
    }

    public Properties getProperties() {
        return settings;
    }

    public boolean getGenericValue(String key, boolean dflt) {
        return getGenericProperty(key, dflt);
    }

    /**
     * Converts the stored text to the type of the default: Boolean, Integer, File or String.
     */
    @SuppressWarnings("unchecked")
    public <T> T getGenericProperty(String key, T dflt) {
        String value = settings.getProperty(key);
        if (value == null) {
            return dflt;
        }
        Object result = value;
        if (dflt instanceof Boolean) {
            result = Boolean.valueOf(value);
        } else if (dflt instanceof Integer) {
            result = Integer.valueOf(value);
        } else if (dflt instanceof File) {
            result = new File(value);
        }
        return (T) result;
    }

    /**
     * Stores the value (null removes the key) and writes the settings file.
     *
     * @throws PropertyVetoException if the settings file cannot be written; the old value stays
     */
    public void setProperty(String key, Object value) throws PropertyVetoException {
        String old = settings.getProperty(key);
        String text = value instanceof File ? ((File) value).getPath() : value == null ? null : value.toString();
        if (text == null) {
            settings.removeProperty(key);
        } else {
            settings.setProperty(key, text);
        }
        try {
            settings.write(false);
        } catch (IOException e) {
            if (old == null) {
                settings.removeProperty(key);
            } else {
                settings.setProperty(key, old);
            }
            throw new PropertyVetoException(e.getMessage(), new PropertyChangeEvent(this, key, old, text));
        }
    }

}
