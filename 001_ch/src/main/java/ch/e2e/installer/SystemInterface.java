/*
 * Operating-system layer with a lazily created shared instance: createInterface picks a Windows,
 * SunOS or generic implementation from os.name, and fillProperties exposes the chosen folders and
 * detected Java installations as installer properties. The generic folder methods return empty
 * strings except the programs folder, and the generic VM search returns an empty list; subclasses
 * override these.
 */
package ch.e2e.installer;

import ch.e2e.io.FileUtilities;
import ch.e2e.resource.Properties;

import java.io.File;
import java.util.ArrayList;

public class SystemInterface {
  /**
   * Only passed to WindowsInterface, so it must be set before the first getInstance call to take
   * effect.
   */
  private static String libraryPath;
  private static SystemInterface sharedInstance;

  protected SystemInterface() {
  }

  public static void setLibraryPath(String libraryPath) {
    SystemInterface.libraryPath = libraryPath;
  }

  public int createShortcut(File executable, File link, String shortcutDescription, File workingDir, String arguments) {
    return 0;
  }

  public void fillProperties(Properties properties) {
    properties.setProperty("current.dir", FileUtilities.getAbsolutePath(new File("")));
    properties.setProperty("programs.folder", getProgramsFolder());
    properties.setProperty("startmenu.folder", getStartMenuFolder());
    properties.setProperty("programsmenu.folder", getProgramsMenuFolder());
    properties.setProperty("desktop.folder", getDesktopFolder());
    // The VM list is initialised from this instance's search before the current JRE and JSDK are
    // read from it; their keys are set only when one is found.
    InstalledVMList.getInstance().init(findInstalledVirtualMachines());
    InstalledVirtualMachine currentJRE = InstalledVMList.getInstance().getCurrentJre();
    if (currentJRE != null) {
      properties.setProperty("current.jre", currentJRE.toString());
      properties.setProperty("current.jre.version", currentJRE.getVersion());
      properties.setProperty("current.jre.home", currentJRE.getJavaHome().getAbsolutePath());
    }
    InstalledVirtualMachine currentJSDK = InstalledVMList.getInstance().getCurrentJsdk();
    if (currentJSDK != null) {
      properties.setProperty("current.jsdk", currentJSDK.toString());
      properties.setProperty("current.jsdk.version", currentJSDK.getVersion());
      properties.setProperty("current.jsdk.home", currentJSDK.getJavaHome().getAbsolutePath());
    }
  }

  protected ArrayList findInstalledVirtualMachines() {
    return new ArrayList();
  }

  protected String getStartMenuFolder() {
    return "";
  }

  protected String getProgramsMenuFolder() {
    return "";
  }

  protected String getDesktopFolder() {
    return "";
  }

  protected String getProgramsFolder() {
    return "/usr/bin";
  }

  public void release() {
  }

  public static SystemInterface getInstance() {
    if (sharedInstance == null) {
      sharedInstance = createInterface();
    }
    return sharedInstance;
  }

  /**
   * Matching is a substring test on the lowercased name, so "SunOS" becomes "sunos" and selects
   * SunOsInterface; names matching neither WINDOWS nor SUNOS get the generic class. Assigning
   * sharedInstance here and again in getInstance stores the same object.
   */
  private static SystemInterface createInterface() {
    String os = System.getProperty("os.name").toLowerCase();
    if (os.indexOf(InstallerConstants.WINDOWS) != -1) {
      sharedInstance = new WindowsInterface(libraryPath);
    }
    else if (os.indexOf(InstallerConstants.SUNOS) != -1) {
      sharedInstance = new SunOsInterface();
    }
    else {
      sharedInstance = new SystemInterface();
    }
    return sharedInstance;
  }
}
