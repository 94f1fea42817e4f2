/*
 * SunOS variant of SystemInterface, chosen when os.name contains "sunos": shortcut creation is
 * ignored and returns 0, the programs and programs-menu folders are /usr/local, and the start-menu
 * and desktop folders are empty.
 */
package ch.e2e.installer;

import java.io.File;

public class SunOsInterface extends SystemInterface {
  SunOsInterface() {
  }

  public int createShortcut(File target, File link, String shortcutDescription, File workingdir, String arguments) {
        return 0; //ignore
  }

  protected String getProgramsFolder() {
      return "/usr/local";
  }

  protected String getStartMenuFolder() {
      return "";
  }

  protected String getProgramsMenuFolder() {
      return "/usr/local";
  }

  protected String getDesktopFolder() {
    return "";
  }

  public void release(){
  }
}
