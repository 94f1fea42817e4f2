package ch.e2e.resource;

import ch.e2e.util.StringTools;

import java.awt.Color;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.text.ParseException;
import java.util.MissingResourceException;

/**
 * Properties read from a class-path resource or a file, with typed getters. A file backed set
 * can be written back with write.
 */
public class Properties extends java.util.Properties
  {
    private File propertiesFile;

    private boolean exists;

    public Properties()
      {
      }

    /**
     * Loads the class-path resource of the base name, e.g. "ch.e2e.swing.swing" reads
     * ch/e2e/swing/swing.properties.
     *
     * @throws MissingResourceException if there is no such resource.
     */
    public Properties(String name)
      {
        String resource = name.replace('.', '/') + ".properties";
        InputStream in = Properties.class.getClassLoader().getResourceAsStream(resource);
        if (in == null)
          {
            throw new MissingResourceException("Can't find resource " + resource, name, "");
          }
        try
          {
            load(in);
            in.close();
            exists = true;
          }
        catch (IOException ex)
          {
            throw new MissingResourceException("Can't read resource " + resource + ": " + ex.getMessage(), name, "");
          }
      }

    /**
     * Loads the file; a missing or unreadable file gives an empty set for which exists is false.
     */
    public Properties(File file)
      {
        propertiesFile = file;
        if (file.isFile())
          {
            try
              {
                InputStream in = new FileInputStream(file);
                try
                  {
                    load(in);
                    exists = true;
                  }
                finally
                  {
                    in.close();
                  }
              }
            catch (IOException ex)
              {
                clear();
              }
          }
      }

    public boolean exists()
      {
        return exists;
      }

    public File getPropertiesFile()
      {
        return propertiesFile;
      }

    /**
     * @throws MissingResourceException if the key is not set.
     */
    public String getString(String key)
      {
        String value = getProperty(key);
        if (value == null)
          {
            throw new MissingResourceException("Can't find key " + key, getClass().getName(), key);
          }
        return value;
      }

    /**
     * Reads a value written by StringTools.createArrayString.
     *
     * @throws MissingResourceException if the key is not set or holds no such value.
     */
    public String[] getStringArray(String key)
      {
        try
          {
            return StringTools.createStringArray(getString(key));
          }
        catch (ParseException ex)
          {
            throw new MissingResourceException("No string array in key " + key + ": " + ex.getMessage(), getClass().getName(), key);
          }
      }

    /**
     * True only for "true", in any case.
     */
    public boolean getBoolean(String key)
      {
        return Boolean.parseBoolean(getProperty(key));
      }

    /**
     * Reads a colour given as "#rrggbb"; null if the key is not set or holds no colour.
     */
    public Color getColor(String key)
      {
        return getColor(key, null);
      }

    public Color getColor(String key, Color dflt)
      {
        try
          {
            return Color.decode(getProperty(key));
          }
        catch (RuntimeException ex)
          {
            return dflt;
          }
      }

    public void removeProperty(String key)
      {
        remove(key);
      }

    /**
     * Writes the properties to the file they were loaded from.
     *
     * @param backup if true, the old file is kept as "name.bak".
     */
    public void write(boolean backup) throws IOException
      {
        if (backup && propertiesFile.exists())
          {
            File backupFile = new File(propertiesFile.getPath() + ".bak");
            backupFile.delete();
            propertiesFile.renameTo(backupFile);
          }
        OutputStream out = new FileOutputStream(propertiesFile);
        try
          {
            store(out, null);
            exists = true;
          }
        finally
          {
            out.close();
          }
      }
  }
