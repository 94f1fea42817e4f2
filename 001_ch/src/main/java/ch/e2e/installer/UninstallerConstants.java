/*
 * Shared string constants for the uninstaller: Windows uninstall registry value names, property
 * keys set on the Ant project, names of the files the uninstaller copies and deletes, and element
 * and attribute names read from the zipped uninstaller XML.
 */
package ch.e2e.installer;

/**
* Constants used by the uinstaller
*/
public interface UninstallerConstants {
    /**
     * Value names used under a Windows uninstall registry entry, such as DisplayName and
     * UninstallString.
     */
    final static String CONTACT = "Contact";
    final static String DELETING = "deleting";
    final static String DISPLAY_ICON = "DisplayIcon";
    final static String DISPLAY_NAME = "DisplayName";
    final static String DISPLAY_VERSION = "DisplayVersion";
    final static String HELP_LINK = "HelpLink";
    final static String HELP_TELEPHONE = "HelpTelephone";
    final static String INFO_ABOUT = "URLInfoAbout";
    final static String INSTALL_DATE = "InstallDate";
    final static String INSTALL_LOCATION = "InstallLocation";
    final static String PRODUCT_ID = "ProductID";
    final static String PUBLISHER = "Publisher";
    final static String README = "Readme";
    final static String REG_COMPANY = "RegCompany";
    final static String REG_OWNER = "RegOwner";
    /**
     * Ant project property names. Uninstaller sets uninstaller.path in both modes, and the key,
     * value and properties entries only in program lookup mode.
     */
    final static String REPORTERS_DEFINED = "reporters.defined";
    final static String UNINSTALLER_PATH = "uninstaller.path";
    final static String UNINSTALLER_KEY = "uninstaller.key";
    final static String UNINSTALLER_VALUE = "uninstaller.value";
    final static String UNINSTALLER_PROPERTIES = "uninstaller.properties";
    /**
     * File names looked up in the uninstall folder and the temp directory; uninstall.ini is also
     * deleted from the temp directory when the uninstall finishes or is cancelled.
     */
    final static String UNINSTALL_CONFIGURATION_FILE = "uninstaller.config";
    final static String UNINSTALL_EXECUTABLE = "uninstaller.exe";
    final static String UNINSTALL_INI = "uninstall.ini";

    /**
     * Copied to the temp directory together with the executable before a Windows restart.
     */
    final static String UNINSTALL_JARFILE = "uninstaller.jar";
    final static String UNINSTALL_STRING = "UninstallString";
    final static String UPDATE_URL = "URLUpdateInfo";

    // XML tags
    final static String XML_Antfile = "Antfile";
    /**
     * XML names: Reporter elements carry a reportfile attribute, and an Antfile element's name
     * attribute is the name its project is registered under.
     */
    final static String XML_basedir = "basedir";
    final static String XML_File = "File";
    final static String XML_Folder = "Folder";
    final static String XML_hkey = "hkey";
    final static String XML_installer = "installer";
    final static String XML_InstallReport = "InstallReport";
    final static String XML_lastmodified = "lastmodified";
    final static String XML_name = "name";
    final static String XML_project = "project";
    final static String XML_properties = "properties";
    final static String XML_Properties = "Properties";
    final static String XML_Property = "Property";
    final static String XML_RegistryKey = "RegistryKey";
    final static String XML_RegistryValue = "RegistryValue";
    final static String XML_relativepath = "relativepath";
    final static String XML_reportfile = "reportfile";
    final static String XML_Reporter = "Reporter";
    final static String XML_subkey = "subkey";
    final static String XML_Translation = "Translation";
    final static String XML_Uninstaller = "Uninstaller";
    final static String XML_value = "value";
}
