/*
 * Describes one registry value as a configuration element. It holds the root key name, subkey,
 * value name and type, plus either a literal value or a property name, a default and a create
 * flag. Attributes are stored as given and checked only when read: getHkey turns the root name
 * into a registry key or throws. getValue returns the literal string, or for the multistring type
 * an array built from the nested lines. Equality compares the root, subkey and value name only.
 */
package ch.e2e.installer.types;

import ch.e2e.installer.InstallerConfigurationException;

import com.ice.jni.registry.NoSuchKeyException;
import com.ice.jni.registry.Registry;
import com.ice.jni.registry.RegistryKey;

import java.util.ArrayList;

public class RegistryEntry implements RegistryElement {

  // Attributes

  private ArrayList lines = new ArrayList();

  private String name;

  private String hkey;

  private String subkey;

  private String property;

  /**
   * Stays -1 until setType matches one of the four type strings; an unknown string leaves the
   * previous value unchanged.
   */
  private int type = -1;

  private String value;

  private String defaultValue;

  private boolean create = false;

  // Getters

  public boolean getCreate() {
    return create;
  }

  /**
   * Matching is exact and case-sensitive: "HKEY_USERS" succeeds but "hkey_users" throws
   * NoSuchKeyException. A null hkey fails with NullPointerException instead.
   */
  public RegistryKey getHkey() throws NoSuchKeyException {
    RegistryKey key = null;
    if (hkey.equals((HKEY_CLASSES_ROOT))) {
      key = Registry.HKEY_CLASSES_ROOT;
    } else if (hkey.equals((HKEY_CURRENT_CONFIG))) {
      key = Registry.HKEY_CURRENT_CONFIG;
    } else if (hkey.equals((HKEY_CURRENT_USER))) {
      key = Registry.HKEY_CURRENT_USER;
    } else if (hkey.equals((HKEY_LOCAL_MACHINE))) {
      key = Registry.HKEY_LOCAL_MACHINE;
    } else if (hkey.equals((HKEY_USERS))) {
      key = Registry.HKEY_USERS;
    } else {
      throw new NoSuchKeyException("Key " + hkey + " does not exists.");
    }
    return key;
  }

  public String getHkeyString() {
    return hkey;
  }

  public String getDefault() {
    return defaultValue;
  }

  public String getName() {
    return name;
  }

  public String getProperty() {
    return property;
  }

  public String getSubkey() {
    return subkey;
  }

  public int getType() {
    return type;
  }

  /**
   * For MULTISTRING the literal value is ignored and the nested lines are returned instead, or
   * null when there are none.
   */
  public Object getValue() {
    Object o = value;
    if (type == MULTISTRING) {
      o = getLines();
    }
    return o;
  }

  // Setters

  public void setCreate(boolean create) {
    this.create = create;
  }

  public void setDefault(String defaultValue) {
    this.defaultValue = defaultValue;
  }

  /**
   * The match ignores case, so "DWORD" and "dword" both give DWORD; a null argument throws
   * NullPointerException.
   */
  public void setType(String type) {
    if (type.equalsIgnoreCase(STR_STRING)) {
      this.type = STRING;
    } else if (type.equalsIgnoreCase(STR_MULTISTRING)) {
      this.type = MULTISTRING;
    } else if (type.equalsIgnoreCase(STR_INT)) {
      this.type = INT;
    } else if (type.equalsIgnoreCase(STR_DWORD)) {
      this.type = DWORD;
    }
  }

  public Line createLine() {
    Line line = new Line();
    lines.add(line);
    return line;
  }

  /**
   * Copies the line texts in creation order, so lines "a" and "b" give {"a","b"}. A line whose
   * addText was never called contributes null, and no lines give null rather than an empty array.
   */
  private String[] getLines() {
    String[] array = null;
    if (lines.size() > 0) {
      array = new String[lines.size()];
      int length = lines.size();
      for (int i = 0; i < length; i++) {
        Line line = (Line) lines.get(i);
        array[i] = line.text;
      }
    }
    return array;
  }

  public void setName(String name) {
    this.name = name;
  }

  /**
   * Value and property exclude each other: whichever of the two setters runs second throws if the
   * other field is already non-null.
   */
  public void setProperty(String property) {
    if (this.value != null) {
      throw new InstallerConfigurationException("The entry element can not contain a 'value' and a 'property' attribute.");
    }
    this.property = property;
  }

  public void setValue(String value) {
    if (this.property != null) {
      throw new InstallerConfigurationException("The entry element can not contain a 'value' and a 'property' attribute.");
    }
    this.value = value;
  }

  public void setHkey(String hkey) {
    this.hkey = hkey;
  }

  public void setSubkey(String subkey) {
    this.subkey = subkey;
  }

  // Object methods overwriting

  public boolean equals(Object o) {
    // Root and subkey are compared by calling equals on this entry's fields, so both must be set
    // here. Two null names count as equal, but a null name never equals a set one.
    boolean result = false;
    if (o instanceof RegistryEntry) {
      RegistryEntry entry = (RegistryEntry) o;
      result = this.hkey.equals(entry.hkey) && this.subkey.equals(entry.subkey);
      if (result) {
        if (this.name == null) {
          result = entry.name == null;
        } else if (entry.name == null) {
          result = false;
        } else {
          result = this.name.equals(entry.name);
        }
      }
    }
    return result;
  }

  // Nested class

  public class Line {

    private String text;

    /**
     * Each call replaces the previous text, so only the last addText on a line is kept.
     */
    public void addText(String text) {
      this.text = text;
    }

  }

}
