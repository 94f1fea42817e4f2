package ch.e2e.installer.types;

import ch.e2e.installer.ant.Reporter;

import com.ice.jni.registry.NoSuchValueException;
import com.ice.jni.registry.RegBinaryValue;
import com.ice.jni.registry.RegDWordValue;
import com.ice.jni.registry.RegMultiStringValue;
import com.ice.jni.registry.RegStringValue;
import com.ice.jni.registry.RegistryException;
import com.ice.jni.registry.RegistryKey;
import com.ice.jni.registry.RegistryValue;

import java.util.StringTokenizer;

import org.apache.tools.ant.BuildException;
import org.apache.tools.ant.Project;

/**
 * Static helpers that read, write and delete registry values and keys described by RegistryEntry
 * objects.
 */
public class RegistryTools implements RegistryElement, Logging {

  /**
   * Reads the value of a {@link RegistryEntry} and sets it in the entry passed
   * as <code>entry</code>.
   */
  public static void readEntry(RegistryEntry entry) throws RegistryException {
    RegistryKey hkey = entry.getHkey();
    RegistryKey subkey = hkey.openSubKey(entry.getSubkey());
    try {
      RegistryValue value = subkey.getValue(entry.getName());
      if (value instanceof RegDWordValue) {
        entry.setType(STR_DWORD);
        entry.setValue(String.valueOf(((RegDWordValue) value).getData()));
      } else if (value instanceof RegStringValue) {
        entry.setType(STR_STRING);
        entry.setValue(((RegStringValue) value).getData());
      } else if (value instanceof RegMultiStringValue) {
        entry.setType(STR_MULTISTRING);
        String[] lines = ((RegMultiStringValue) value).getData();
        // Lines are appended to any lines the entry already holds.
        for (int i = 0; i < lines.length; i++) {
          RegistryEntry.Line line = entry.createLine();
          line.addText(lines[i]);
        }
      } else if (value instanceof RegBinaryValue) {
        // binary values are left unread
      }
    } finally {
      subkey.closeKey();
    }
  }

  /**
   * Deletes the entry represented by <code>entry</code>.
   */
  public static void deleteEntry(RegistryEntry entry) throws RegistryException {
    RegistryKey hkey = entry.getHkey();
    RegistryKey subkey = hkey.openSubKey(entry.getSubkey());
    try {
      subkey.deleteValue(entry.getName());
    } finally {
      subkey.closeKey();
    }
  }

  /**
   * Deletes the subkey of <code>entry</code> from its parent key.
   */
  public static void deleteSubkey(RegistryEntry entry) throws RegistryException {
    RegistryKey hkey = entry.getHkey();
    // A subkey with no backslash lies directly under the root and is never deleted. For "A\\B\\C",
    // key "A\\B" is opened and "C" is deleted.
    int lastSeparatorIndex = entry.getSubkey().lastIndexOf('\\');
    if (lastSeparatorIndex != -1) {
      String parentKey = entry.getSubkey().substring(0, lastSeparatorIndex);
      String name = entry.getSubkey().substring(lastSeparatorIndex + 1);
      RegistryKey key = hkey.openSubKey(parentKey);
      key.deleteSubKey(name);
    }
  }

  /**
   * Reads a property from the registry. The key is defined by the
   * <code>entry</code> and the value of the registry is set as passed
   * <code>project</code>. If the <code>RegistryException</code> is thrown
   * and the <code>report</code> flag is set, then the creation of the subkey
   * and the registry entry is reported to the report, i.e. the uninstaller. If
   * a <code>create</code> attribute is set in the <code>entry</code>, then a
   * registry entry is created with the default value.
   * 
   * @throws RegistryException
   */
  public static void readRegistryProperty(RegistryEntry entry, Project project, boolean report, String reporter) throws RegistryException {
    RegistryKey hkey = entry.getHkey();
    RegistryKey subkey = null;
    try {
      subkey = hkey.openSubKey(entry.getSubkey());
      RegistryValue value = subkey.getValue(entry.getName());
      if (value instanceof RegDWordValue) {
        int intValue = ((RegDWordValue) value).getData();
        project.setProperty(entry.getProperty(), String.valueOf(intValue));
      } else if (value instanceof RegStringValue) {
        project.setProperty(entry.getProperty(), ((RegStringValue) value).getData());
      }
    } catch (RegistryException rEx) {
      // The default becomes the property even when create is false. A failure without a default
      // leaves the property unset.
      if (entry.getDefault() != null) {
        project.setProperty(entry.getProperty(), entry.getDefault());
        if (entry.getCreate()) {
          // A null subkey means the key could not be opened, so the path is created. If only the
          // value was missing, the existing key is reused.
          if (subkey == null) {
            subkey = createSubkey(entry, report, reporter);
          }
          createRegistryEntry(subkey, entry, entry.getDefault(), report, reporter);
        }
      }
    } finally {
      if (subkey != null && subkey != hkey) {
        subkey.closeKey();
      }
    }
  }

  /**
   * Creates a new key with the value represented by <code>entry</code>. The
   * creation of the subkey and the registry entry is reported to the report,
   * i.e. the uninstaller, if the flag <code>report</code> has been set.
   * @throws RegistryException 
   */
  public static void createRegistryEntry(RegistryEntry entry, boolean report, String reporter) throws RegistryException {
    // Creates any missing part of the path and reports each part it created.
    RegistryKey subkey = createSubkey(entry, report, reporter);
    // Without a value, the default is written only when the registry value is absent, so an
    // existing value is kept. Registry errors other than a missing value propagate. With a value,
    // it always overwrites.
    if (entry.getValue() == null) {
      try {
        subkey.getValue(entry.getName());
      } catch (NoSuchValueException nsvEx) {
        createRegistryEntry(subkey, entry, entry.getDefault(), report, reporter);
      }
    } else {
      createRegistryEntry(subkey, entry, entry.getValue(), report, reporter);
    }
  }

  private static void createRegistryEntry(RegistryKey subkey, RegistryEntry entry, Object value, boolean report, String reporter) throws RegistryException {
    RegistryValue e;
    String name = entry.getName();
    int type = entry.getType();
    if (type == STRING) {
      e = new RegStringValue(subkey, name, (String) value);
    } else if (type == MULTISTRING) {
      e = new RegMultiStringValue(subkey, name, (String[]) value);
    } else if (type == INT || type == DWORD) {
      e = new RegDWordValue(subkey, name);
      ((RegDWordValue) e).setData(Integer.parseInt((String) value));
    } else {
      // Rejects every type other than the four known ones, including -1 when no type was set.
      throw new BuildException("The type of a entry must be 'string', 'int' or 'dword'.");
    }
    subkey.setValue(e);
    // Reported only after the value has been written successfully.
    if (report) {
      Reporter.addRegistryEntry(entry, reporter);
    }
  }

  private static RegistryKey createSubkey(RegistryEntry entry, boolean report, String reporter) throws RegistryException {
    RegistryKey hkey = entry.getHkey();
    String subkey = entry.getSubkey();
    RegistryKey key = hkey;
    StringBuffer createdKey = new StringBuffer();
    // StringTokenizer skips empty segments, so doubled or trailing backslashes never create keys
    // with empty names.
    StringTokenizer tokenizer = new StringTokenizer(subkey, "\\");
    while (tokenizer.hasMoreTokens()) {
      String token = tokenizer.nextToken();
      // Builds the path with a trailing separator, which is cut off before reporting: "A\\B\\" is
      // reported as "A\\B".
      createdKey.append(token).append('\\');
      RegistryKey child = key.createSubKey(token, token, 4);
      if (key != hkey) {
        key.closeKey();
      }
      key = child;
      // Only keys this call actually created are reported; keys that already existed are left out.
      if (key.wasCreated() && report) {
        RegistryEntry newEntry = new RegistryEntry();
        newEntry.setHkey(entry.getHkeyString());
        newEntry.setSubkey(createdKey.substring(0, createdKey.length() - 1));
        Reporter.addRegistryKey(newEntry, reporter);
      }
    }
    return key;
  }

  /**
   * Appends a list of new entries to set the next reboot to remove files. Each
   * file is added to the multistring as a <code>\??\</code> prefixed path
   * followed by an empty line.
   */
  public static void appendToRemoveAfterReboot(String[] files) throws RegistryException {
    // A missing value is ignored, and the list then starts empty. Other registry errors, such as a
    // missing key, propagate.
    RegistryEntry removeAfterReboot = createRemoveAfterRebootEntry();
    try {
      RegistryTools.readEntry(removeAfterReboot);
    } catch (NoSuchValueException nsvEx) {
      // ignore
    }
    try {
      String[] lines = (String[]) removeAfterReboot.getValue();
      // The value holds source/target pairs, so an odd count means an unpaired trailing line. With
      // 5 lines, only the first 4 are kept.
      if (lines != null && lines.length % 2 != 0) {
        // Rebuild the entry from the complete pairs only
        removeAfterReboot = createRemoveAfterRebootEntry();
        // Remove the last entry
        int len = (lines.length / 2) * 2;
        for (int i = 0; i < len; i++) {
          RegistryEntry.Line line = removeAfterReboot.createLine();
          line.addText(lines[i]);
        }
      }
      for (int i = 0; i < files.length; i++) {
        RegistryEntry.Line line = removeAfterReboot.createLine();
        // "\??\" is the NT path form this value expects. The empty line that follows is the
        // target, which means delete.
        line.addText("\\??\\" + files[i]);
        line = removeAfterReboot.createLine();
        line.addText("");
      }
      // Not reported to the uninstaller. Because getValue returns the lines, the whole list
      // overwrites the stored value.
      RegistryTools.createRegistryEntry(removeAfterReboot, false, null);
    } catch (RegistryException ex) {
      throw ex;
    } catch (Throwable t) {
      throw new RegistryException(t.getMessage());
    }
  }

  private static RegistryEntry createRemoveAfterRebootEntry() {
    RegistryEntry removeAfterReboot = new RegistryEntry();
    removeAfterReboot.setHkey(HKEY_LOCAL_MACHINE);
    removeAfterReboot.setSubkey(SUBKEY_REMOVE_AFTER_REBOOT);
    removeAfterReboot.setType(STR_MULTISTRING);
    removeAfterReboot.setName(KEY_REMOVE_AFTER_REBOOT);
    return removeAfterReboot;
  }

}
