/*
 * Final installer panel whose default title and message keys can be replaced for every instance
 * through the static setters. Its prepare hides back and cancel and turns next into a finish
 * button.
 */
package ch.e2e.installer.gui;

import ch.e2e.ant.gui.configuration.ConfigurationTools;

public class GoodByePanel extends InstallerInformationPanel {

   private static String defaultTitle   = "$[default.goodbye.title]";
   private static String defaultMessage = "$[default.goodbye.message]";

   public GoodByePanel() {
      super();
      setName("goodbye");
   }

   protected String getDefaultTitle() {
      return defaultTitle;
   }

   protected String getDefaultMessage() {
      return defaultMessage;
   }

   public static void setDefaultMessage(String message) {
      defaultMessage = message;
   }

   public static void setDefaultTitle(String title) {
      defaultTitle = title;
   }

   /**
    * Overrides the superclass button settings: next is always shown with the translated finish
    * text and no tooltip, and it is enabled unless a postcondition fails.
    */
   public void prepare() {
      super.prepare();
      backButton.setVisible(false);
      cancelButton.setVisible(false);
      nextButton.setVisible(true);
      nextButton.setText(ConfigurationTools.getInstance().getTranslation("finish"));
      nextButton.setToolTipText(null);
      if (getPostCondition() == null) {
         nextButton.setEnabled(true);
      }
      else {
         nextButton.setEnabled(getPostCondition().check(getProperties()));
      }
   }
}
