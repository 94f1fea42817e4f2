/*
 * Copies registry values into installer properties on Windows. Each nested entry is validated, its
 * root key is resolved, and the named value under its subkey is read. DWORD values are stored as
 * decimal strings and string values as they are. When the read fails, the entry's default, if it
 * has one, is stored instead. On other systems execute does nothing, and a RegistryException that
 * reaches execute is wrapped in InstallerConfigurationException.
 */
package ch.e2e.installer.types;

import ch.e2e.ant.gui.configuration.ConfigurationTools;
import ch.e2e.ant.gui.configuration.types.Executable;
import ch.e2e.installer.InstallerConfigurationException;
import ch.e2e.resource.Properties;

import com.ice.jni.registry.RegDWordValue;
import com.ice.jni.registry.RegStringValue;
import com.ice.jni.registry.RegistryException;
import com.ice.jni.registry.RegistryKey;
import com.ice.jni.registry.RegistryValue;

import java.util.ArrayList;

/**
 * Reads values defined in a number of {@link RegistryEntry} and sets them as
 * properties.
 */
public class RegistryProperty implements RegistryElement, Executable {

  private ArrayList entries = new ArrayList();

  public void execute(Properties properties) throws InstallerConfigurationException {
    if (ConfigurationTools.checkOs("windows")) {
      int length = entries.size();
      // This check runs only on Windows, so an empty entry list passes silently elsewhere.
      if (length == 0) {
        throw new InstallerConfigurationException("At least one nested 'entry' element must be defined.");
      }
      try {
        // Entries run in the order they were added. The first failure stops the remaining entries
        // but leaves properties already set by earlier entries in place.
        for (int i = 0; i < length; i++) {
          RegistryEntry entry = (RegistryEntry) entries.get(i);
          executeEntry(entry, properties);
        }
      } catch (RegistryException ex) {
        throw new InstallerConfigurationException(ex);
      }
    }

  }

  public void addEntry(RegistryEntry entry) {
    entries.add(entry);
  }

  private void executeEntry(RegistryEntry entry, Properties properties) throws RegistryException {
    // The checks run in this order, so the error reports the first missing attribute among name,
    // subkey, hkey and property.
    if (entry.getName() == null) {
      throw new InstallerConfigurationException("The attribute 'name' must be specified for the entry element.");
    }
    if (entry.getSubkey() == null) {
      throw new InstallerConfigurationException("The attribute 'subkey' must be specified for the entry element.");
    }
    if (entry.getHkeyString() == null) {
      throw new InstallerConfigurationException("The attribute 'hkey' must be specified for the entry element.");
    }
    // The entry passes only if a property is set.
    if (entry.getProperty() == null) {
      throw new InstallerConfigurationException("An entry element must have a 'property' attribute.");
    }
    // An unknown root name fails here, before any subkey is opened, and is never replaced by the
    // default.
    readRegistryProperty(entry, entry.getHkey(), properties);
  }

  private void readRegistryProperty(RegistryEntry entry, RegistryKey hkey, Properties properties) {
    RegistryKey subkey = null;
    try {
      subkey = hkey.openSubKey(entry.getSubkey());
      RegistryValue value = subkey.getValue(entry.getName());
      // Other value types, such as multistring or binary, set no property and do not fall back to
      // the default.
      if (value instanceof RegDWordValue) {
        int intValue = ((RegDWordValue) value).getData();
        properties.put(entry.getProperty(), String.valueOf(intValue));
      } else if (value instanceof RegStringValue) {
        properties.put(entry.getProperty(), ((RegStringValue) value).getData());
      }
    } catch (RegistryException rEx) {
      // Without a default the property stays unset. For example, a missing subkey with default "0"
      // stores "0".
      if (entry.getDefault() != null) {
        properties.put(entry.getProperty(), entry.getDefault());
      }
    } finally {
      // The subkey is closed only if it was opened; a failure to close it is ignored, so it cannot
      // undo or replace the property already stored.
      if (subkey != null) {
        try {
          subkey.closeKey();
        } catch (RegistryException ignored) {
        }
      }
    }
  }

}
