/*
 * Builds the installer's welcome panel. The constructor names the panel "welcome" and prepares a
 * centred message holding the translated "license.note" text. prepare() shows both navigation
 * buttons, and appendElements adds that message to the caller's grid-bag layout. The title and
 * message come from static defaults, and the static setters replace them for every instance that
 * reads them afterwards.
 */
package ch.e2e.installer.gui;

import ch.e2e.ant.gui.configuration.ConfigurationTools;
import ch.e2e.installer.types.display.Message;

import java.awt.Dimension;
import java.awt.GridBagConstraints;

public class WelcomePanel extends InstallerInformationPanel {

  /**
   * Shared by all instances, so setDefaultTitle changes the title for every welcome panel created
   * or shown later.
   */
  private static String defaultTitle = "$[default.installer.welcome.title]";

  private static String defaultMessage = "$[default.installer.welcome.message]";

  // Attributes

  private Message licenseNote;

  // Constructor

  public WelcomePanel() {
    setName("welcome");
    licenseNote = new Message();
    licenseNote.addText(ConfigurationTools.getInstance().getTranslation("license.note"));
    licenseNote.sethAlign("center");
  }

  // Abstract methods implementation

  protected String getDefaultTitle() {
    return defaultTitle;
  }

  protected String getDefaultMessage() {
    return defaultMessage;
  }

  public static void setDefaultMessage(String defaultMessage) {
    WelcomePanel.defaultMessage = defaultMessage;
  }

  public static void setDefaultTitle(String defaultTitle) {
    WelcomePanel.defaultTitle = defaultTitle;
  }

  // InstallerInformationPanel methods overwriting

  public void prepare() {
    super.prepare();
    // On this panel Back is visible but cannot be pressed, while Next is both visible and enabled.
    backButton.setVisible(true);
    backButton.setEnabled(false);
    nextButton.setVisible(true);
    nextButton.setEnabled(true);
  }

  public void appendElements(GridBagConstraints c, Dimension size) {
    // The note is anchored bottom-left with horizontal fill and weight 1, so it stretches across
    // the extra width at the bottom of its cell.
    c.anchor = GridBagConstraints.SOUTHWEST;
    c.weightx = 1;
    c.fill = GridBagConstraints.HORIZONTAL;
    add(licenseNote.getComponent(), c);
  }

}
