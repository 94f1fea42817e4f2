/*
 * Holds shared names for Windows registry work. These are the root key names, the value and subkey
 * names for the pending-rename and uninstall locations, the type strings accepted in
 * configuration, and the int codes those strings map to.
 */
package ch.e2e.installer.types;

/**
 * Interface for registry related classes containing common variables.
 */
public interface RegistryElement {

  // Constants

  public static final String HKEY_CLASSES_ROOT = "HKEY_CLASSES_ROOT";

  public static final String HKEY_CURRENT_USER = "HKEY_CURRENT_USER";

  public static final String HKEY_CURRENT_CONFIG = "HKEY_CURRENT_CONFIG";

  public static final String HKEY_LOCAL_MACHINE = "HKEY_LOCAL_MACHINE";

  public static final String HKEY_USERS = "HKEY_USERS";

  /**
   * Value name read and written under SUBKEY_REMOVE_AFTER_REBOOT.
   */
  public static final String KEY_REMOVE_AFTER_REBOOT = "PendingFileRenameOperations";

  public static final String KEY_PROGRAMSFOLDER = "ProgramFilesDir";

  public static final String STR_MULTISTRING = "multistring";

  public static final String STR_STRING = "string";

  public static final String STR_INT = "int";

  public static final String STR_DWORD = "dword";

  public static final String SUBKEY_CURRENT_VERSION = "SOFTWARE\\Microsoft\\Windows\\CurrentVersion";

  public static final String SUBKEY_REMOVE_AFTER_REBOOT = "SYSTEM\\CurrentControlSet\\Control\\Session Manager";

  /**
   * Unlike the other subkeys, this one ends with a separator, so a key name can be appended
   * directly.
   */
  public static final String SUBKEY_UNINSTALL = "Software\\Microsoft\\Windows\\CurrentVersion\\Uninstall\\";

  /**
   * Codes 1 to 4 correspond in order to STR_STRING, STR_MULTISTRING, STR_INT and STR_DWORD;
   * RegistryEntry uses -1 while no type is set.
   */
  public static final int STRING = 1;

  public static final int MULTISTRING = 2;

  public static final int INT = 3;

  public static final int DWORD = 4;

}
