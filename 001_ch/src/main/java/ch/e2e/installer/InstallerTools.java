/*
 * Builds an InstallerProject from the installer XML and later lets panels configure themselves
 * from the same parsed document. createProject(File) reads the given file or a classpath resource,
 * parses it to a DOM and hands it to createProject(Document), which keeps the Parser in a field.
 * updatePanel uses that Parser, so a project must be created first. One instance, created on first
 * use, is shared through getInstance.
 */
package ch.e2e.installer;

import ch.e2e.ant.gui.configuration.Parser;
import ch.e2e.dom.DomUtilities;
import ch.e2e.installer.gui.AbstractInstallerPanel;
import ch.e2e.resource.Properties;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;

import org.w3c.dom.Document;

public class InstallerTools implements XMLStrings, InstallerConstants, Logging {
  private static InstallerTools instance;
  private Parser parser;

  private InstallerTools() {
  }

  public static InstallerTools getInstance() {
    if (instance == null) {
      instance = new InstallerTools();
    }
    return instance;
  }

  public void updatePanel(AbstractInstallerPanel panel) {
    try {
      panel.configure(parser);
    }
    catch (Exception ex) {
      Installer.getInstance().showErrorAndExit(ex);
    }
  }

  public InstallerProject createProject(File installerFile) {
    try {
      InputStream in;
      // With no file, "installer.xml" is looked up on the system classpath.
      if (installerFile == null) {
        in = ClassLoader.getSystemResourceAsStream("installer.xml");
      }
      else {
        in = new FileInputStream(installerFile);
      }
      Document document = DomUtilities.parse(in, false, false);
      return createProject(document);
    }
    catch (Exception ex) {
      logger.severe("Caught a " + ex.getClass().getName() + ": " + ex.getMessage());
      logger.throwing(Installer.class.getName(), "createProject", ex);
      return null;
    }
  }

  /**
   * System folder and JVM properties are filled in before parsing so the configuration can refer
   * to them; the default panels and indices follow parsing because they depend on the panels it
   * added.
   */
  public InstallerProject createProject(Document document) {
    Properties properties = new ch.e2e.resource.Properties();
    SystemInterface.getInstance().fillProperties(properties);
    properties.setProperty("programs.folder.icon","ch/e2e/installer/images/programsfolder.gif");
    parser = new Parser(document,new Properties("ch.e2e.installer.properties.types"));
    InstallerProject project = new InstallerProject();
    parser.parse(project,properties, "installer");
    project.checkWelcomeAndGoodBye();
    project.setPanelIndices();
    return project;
  }
}
