/*
 * Command-line entry point: reads optional switches, builds an Installer from them and starts it
 * either with its GUI or, with the guiless switch, without one using an install properties file.
 */
package ch.e2e.installer;

import ch.e2e.util.ArgumentParser;

import java.io.File;

public class InstallerLauncher {
  public static void main(String[] args) {
    File installerFile = null;
    String jarFilename = null;
    String propertiesFilename = null;
    String debugLevel = null;
    boolean gui = true;
    // Without arguments every option stays null and the GUI is used.
    if (args.length > 0) {
      ArgumentParser arguments = new ArgumentParser(args);
      if (arguments.isSet("installerfile")) {
        installerFile = new File(arguments.getArgumentValue("installerfile"));
      }
      if (arguments.isSet("librarypath")) {
        SystemInterface.setLibraryPath(arguments.getArgumentValue("librarypath"));
      }
      if (arguments.isSet("jarfile")) {
        jarFilename = arguments.getArgumentValue("jarfile");
      }
      // Headless mode is set up and the static Installer flag cleared before the Installer is
      // constructed below.
      if (arguments.isSet("guiless")) {
        gui = false;
        Installer.gui = false;
        Installer.setupHeadlessMode();
      }
      if (arguments.isSet("installproperties")) {
        propertiesFilename = arguments.getArgumentValue("installproperties");
      }
      if (arguments.isSet("debuglevel")) {
        debugLevel = arguments.getArgumentValue("debuglevel");
      }
    }

    Installer installer = new Installer(installerFile, jarFilename, propertiesFilename, debugLevel);
    if (gui) {
      installer.start();
    }
    else {
      // A guiless run has no GUI to ask for answers, so the properties file is required; if it is
      // missing, an error is printed and the process exits with -1.
      if (propertiesFilename == null) {
        System.err.println("error: parameter -installproperties <filename> is missing");
        System.exit(-1);
      }
      installer.startGuiless();
    }
  }
}
