/*
 * Holds the parsed installer configuration: the parser calls the setters and add methods to fill
 * in window settings, properties, translations and the ordered panel list. Afterwards
 * checkWelcomeAndGoodBye inserts default welcome and goodbye panels where none were configured,
 * and setPanelIndices numbers the panels and maps them by name; navigation relies on both.
 * getFirstStep and getNextStep then walk the panels, following a panel's named next panel or else
 * the following index, and skipping panels that are not visible or fail their check.
 * executeInstallation runs that walk without user interaction.
 */
package ch.e2e.installer;

import ch.e2e.ant.gui.configuration.ConfigurationTools;
import ch.e2e.ant.gui.configuration.types.Antcall;
import ch.e2e.ant.gui.configuration.types.PropertiesObject;
import ch.e2e.ant.gui.configuration.types.condition.Condition;
import ch.e2e.ant.gui.configuration.types.condition.Property;
import ch.e2e.installer.gui.AbstractInstallerPanel;
import ch.e2e.installer.gui.GoodByePanel;
import ch.e2e.installer.gui.InstallationPanel;
import ch.e2e.installer.gui.WelcomePanel;
import ch.e2e.installer.types.RegistryProperty;
import ch.e2e.installer.types.Translation;
import ch.e2e.installer.types.display.Image;
import ch.e2e.resource.Properties;

import java.awt.Color;
import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

/**
 * root object of every installer configuration
 * thus it holds every parsed object.
 */
@SuppressWarnings("unchecked")
public class InstallerProject implements PropertiesObject, InstallerConstants {
  /**
   * Static so other code can read the level; each setDebugLevel call overwrites it, and -1 means
   * none.
   */
  public static int DEBUG_LEVEL = -1;
  private static final String DEFAULT_ICON = "ch/e2e/installer/images/Y-16x16.png";
  /**
   * Kept ordered with a welcome panel at index 0 and, once a goodbye panel is added, that panel
   * last.
   */
  private ArrayList panels = new ArrayList();
  private ArrayList conditions = new ArrayList();
  /**
   * Name-to-panel lookup, filled only by setPanelIndices.
   */
  private HashMap panelMap = new HashMap();
  private String horizontalAlignment = "center";
  private String verticalAlignment = "center";
  private String debugLevel;
  private String title;
  private String icon = DEFAULT_ICON;
  private Properties properties;
  private int width = 400;
  private int height = 300;
  private Image logo;
  private boolean resizable = true;
  /**
   * Set only by addWelcome and addGoodBye, so they stay false when checkWelcomeAndGoodBye supplies
   * a default panel.
   */
  private boolean welcome = false;
  private boolean goodbye = false;
  private boolean debugConsole = false;
  private Antcall cleanUp;
  private Color background;
  private File logfile;

  /**
   * Execute the installation by walking through the panels up to the goodbye panel.
   */
  public void executeInstallation() {
    // Starting from the first panel, each InstallationPanel reached is shown and checked before
    // the next step is taken; the loop ends at the first GoodByePanel.
    boolean finished = false;
    AbstractInstallerPanel actualPanel = getFirstStep();
    do {
      //reached the end ?
      if (actualPanel instanceof GoodByePanel) {
        finished = true;
      }
      else {
        if (actualPanel instanceof InstallationPanel) {
          actualPanel.componentShown();
          InstallationPanel installPanel = (InstallationPanel) actualPanel;
          installPanel.checkPanels();
        }
        actualPanel = getNextStep(actualPanel);
      }
    } while (!finished);
  }

  public Properties getProperties() {
    return properties;
  }

  public String getDebugLevel() {
    return debugLevel;
  }

  public void setDebugLevel(String debugLevel) {
    this.debugLevel = debugLevel;
    DEBUG_LEVEL = getDebugLevel(debugLevel);
  }
  
  /**
   * Maps "debug", "verbose", "info", "warn" and "err" in any case to 4 down to 0, so "Info" gives
   * 2; "none" and any unrecognised text give -1. A null argument throws a NullPointerException.
   */
  public static int getDebugLevel(String debugLevel) {
    int result = -1; 
    if (debugLevel.equalsIgnoreCase("debug")) {
      result = 4;  
    }
    else if (debugLevel.equalsIgnoreCase("verbose")) {
      result = 3;  
    }
    else if (debugLevel.equalsIgnoreCase("info")) {
      result =  2;  
    }
    else if (debugLevel.equalsIgnoreCase("warn")) {
      result =  1;  
    }
    else if (debugLevel.equalsIgnoreCase("err")) {
      result =  0;  
    }
    else if (debugLevel.equalsIgnoreCase("none")) {
      result =  -1;  
    } 
    return result;
  }

  public boolean isDebugConsoleEnabled() {
    return debugConsole;
  }

  public void setDebugConsole(boolean debugConsole) {
    this.debugConsole = debugConsole;
  }

  public File getLogfile() {
    return logfile;
  }

  public void setLogfile(File logfile) {
    this.logfile = logfile;
  }

  public void setProperties(Properties properties) {
    this.properties = properties;
  }

  public boolean isResizable() {
    return resizable;
  }

  public void setResizable(boolean resizable) {
    this.resizable = resizable;
  }

  public void setIcon(String icon) {
    this.icon = icon;
  }

  public String getIcon() {
    return icon;
  }

  public void setLocale(Locale locale) {
    ConfigurationTools.getInstance().setLocale(locale);
  }

  public void setTitle(String title) {
    this.title = title;
  }

  public String getTitle() {
    return title;
  }

  public void setHeight(int height) {
    this.height = height;
  }

  public int getHeight() {
    return height;
  }

  public void setWidth(int width) {
    this.width = width;
  }

  public int getWidth() {
    return width;
  }

  public void setHorizontalAlignment(String horizontalAlignment) {
    this.horizontalAlignment = horizontalAlignment;
  }

  public String getHorizontalAlignment() {
    return horizontalAlignment;
  }

  public void setVerticalAlignment(String verticalAlignment) {
    this.verticalAlignment = verticalAlignment;
  }

  public String getVerticalAlignment() {
    return verticalAlignment;
  }

  public void addLogo(Image logo) {
    if (this.logo != null) {
      throw new InstallerConfigurationException("Only one nested Logo element allowed.");
    }
    this.logo = logo;
  }

  public Image getLogo() {
    return logo;
  }

  /**
   * properties must already be set, otherwise putAll fails; a null map from the property adds
   * nothing.
   */
  public void addProperty(Property property) {
    Map newProperties = property.getProperties(properties);
    if (newProperties != null) {
      properties.putAll(property.getProperties(properties));
    }
  }

  /**
   * Entries of the given set overwrite same-named ones already held.
   */
  public void addProperties(Properties properties) {
    this.properties.putAll(properties);
  }

  public void addRegistry(RegistryProperty registryProperty) {
    registryProperty.execute(properties);
  }

  public void addTranslation(Translation translation) {
    try {
      String properties = translation.getProperties();
      ConfigurationTools.getInstance().getTranslator().addMap(properties);
    }
    catch (Exception ex) {
      // Any loading failure is rethrown as a configuration error naming the translation file.
      throw new InstallerConfigurationException("Could not load translation file " + translation.getProperties(), ex);
    }
  }
 
  /**
   * Call after all panels are added: each panel's index becomes its list position, which
   * getNextPanel uses for index+1 navigation. If two panels share a name, the later one wins in
   * the map.
   */
  public void setPanelIndices() {
    int length = panels.size();
    for (int i = 0; i < length; i++) {
      AbstractInstallerPanel panel = (AbstractInstallerPanel) panels.get(i);
      panel.setIndex(i);
      panelMap.put(panel.getName(), panel);
    }
  }

  /**
   * A default welcome goes to the front; a default goodbye is appended at the end because the
   * goodbye flag is still false. The flags stay unset, so configure later skips updating these
   * defaults from the parser.
   */
  public void checkWelcomeAndGoodBye() {
    if (!welcome) {
      WelcomePanel welcome = new WelcomePanel();
      welcome.setProject(this);
      panels.add(0, welcome);
    }
    if (!goodbye) {
      GoodByePanel goodbye = new GoodByePanel();
      add(goodbye);
    }
  }

  public void addWelcome(WelcomePanel welcome) {
    if (this.welcome) {
      throw new InstallerConfigurationException("Only one nested 'welcome' element allowed in the installer element.");
    }
    this.welcome = true;
    welcome.setProject(this);
    panels.add(0, welcome);
  }

  /**
   * The panel is added before the flag is set so that add appends it at the end; afterwards add
   * inserts new panels in front of it.
   */
  public void addGoodBye(GoodByePanel goodbye) {
    if (this.goodbye) {
      throw new InstallerConfigurationException("Only one nested 'goodbye' element allowed in the installer element.");
    }
    goodbye.setProject(this);
    add(goodbye);
    this.goodbye = true;
  }

  public void addPanel(AbstractInstallerPanel panel) {
    add(panel);
  }

  public void addInstall(InstallationPanel panel) {
    add(panel);
  }

  public AbstractInstallerPanel getPanel(int index) {
    return (AbstractInstallerPanel) panels.get(index);
  }

  public AbstractInstallerPanel getPanel(String name) {
    return (AbstractInstallerPanel) panelMap.get(name);
  }

  public void addCleanUp(Antcall cleanUp) {
    this.cleanUp = cleanUp;
  }

  public Antcall getCleanUp() {
    return cleanUp;
  }

  public void addCondition(Condition condition) {
    conditions.add(condition);
  }

  public Color getBackground() {
    return background;
  }

  public void setBackground(String background) {
    this.background = ConfigurationTools.createColor(background);
  }

  /**
   * Once a goodbye panel exists, new panels go just before it: for [welcome, A, goodbye] the index
   * is 3 - 1 = 2, giving [welcome, A, B, goodbye].
   */
  private void add(AbstractInstallerPanel panel) {
    int index;
    if (goodbye) {
      index = panels.size() - 1;
    }
    else {
      index = panels.size();
    }
    panels.add(index, panel);
    panel.setProject(this);
  }

  /**
   * Advances from actualPanel until a panel is visible and, after being configured from the
   * parser, passes its check; rejected panels are skipped, and the chosen panel records
   * actualPanel as where it came from. Any exception, such as an unknown next-panel name or
   * running past the last panel, goes to showErrorAndExit and null is returned.
   */
  public AbstractInstallerPanel getNextStep(AbstractInstallerPanel actualPanel) {
    AbstractInstallerPanel nextPanel = null;
    try {
      AbstractInstallerPanel panel = actualPanel;
      do {
        panel = getNextPanel(panel);
        if (panel.checkVisibility()) {
          configure(panel);
          boolean check = panel.check();
          if (check) {
            nextPanel = panel;
          }
        }
      } while (nextPanel == null);
      nextPanel.setFrom(actualPanel);
    }
    catch (Exception ex) {
      Installer.getInstance().showErrorAndExit(ex);
    }
    return nextPanel;
  }

  /**
   * Configured welcome and goodbye panels, and all other panels, are updated from the parser;
   * defaults added by checkWelcomeAndGoodBye are left as they are.
   */
  private void configure(AbstractInstallerPanel panel) {
    if (panel instanceof GoodByePanel) {
      if (goodbye) {
        InstallerTools.getInstance().updatePanel(panel);
      }
    }
    else if (panel instanceof WelcomePanel) {
      if (welcome) {
        InstallerTools.getInstance().updatePanel(panel);
      }
    }
    else {
      InstallerTools.getInstance().updatePanel(panel);
    }
  }

  /**
   * A null panel means the start, giving panel 0; a panel's named next panel takes precedence over
   * index+1. getPanel(int) past the end throws IndexOutOfBoundsException from the list.
   */
  private AbstractInstallerPanel getNextPanel(AbstractInstallerPanel panel) {
    AbstractInstallerPanel nextPanel;
    if (panel == null) {
      nextPanel = getPanel(0);
    }
    else {
      if (panel.getNextPanel() == null) {
        nextPanel = getPanel(panel.getIndex() + 1);
      }
      else {
        nextPanel = getPanel(panel.getNextPanel());
        if (nextPanel == null) {
          throw new InstallerConfigurationException("There is no panel with the name " + panel.getNextPanel() + " defined.");
        }
      }
    }
    return nextPanel;
  }

  /**
   * The first panel is configured, but unlike in getNextStep neither its visibility nor its check
   * is tested.
   */
  public AbstractInstallerPanel getFirstStep() {
    AbstractInstallerPanel firstPanel = getNextPanel(null);
    configure(firstPanel);
    return firstPanel;
  }
}
