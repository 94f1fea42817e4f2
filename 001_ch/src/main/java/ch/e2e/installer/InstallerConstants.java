/*
 * Shared string constants that classes gain by implementing this interface, on top of the ones
 * inherited from XMLStrings. Most are lookup keys for dialog, button, tooltip and panel texts; a
 * few are file names, a font family and operating-system names.
 */
package ch.e2e.installer;

public interface InstallerConstants extends XMLStrings {
  String OVERWRITE_DIALOG_TITLE = "overwrite.dialog.title";
  String OVERWRITE_DIALOG_QUESTION = "overwrite.dialog.question";
  String OVERWRITE_DIALOG_SUBTITLE = "overwrite.dialog.subtitle";
  String OVERWRITE_DIALOG_ALLBUTTON = "overwrite.dialog.allbutton";
  String OVERWRITE_DIALOG_INTERNALTITLE = "overwrite.dialog.internaltitle";
  String ANT_FILE = "ant.file";
  String BASEDIR = "basedir";
  String WRITING = "writing";
  String EXTRACTING = "extracting";
  String CREATING = "creating";
  String MULTILINE_MESSAGE = "welcome_message";
  String NEXT = "next";
  String NEXT_TOOLTIP = "next_tooltip";
  String FINISH = "finish";
  String CANCEL = "cancel";
  String CANCEL_TOOLTIP = "cancel_tooltip";
  String BACK = "back";
  String BACK_TOOLTIP = "back_tooltip";
  String DECLINE = "decline";
  String DECLINE_TOOLTIP = "decline_tooltip";
  String CLOSE = "close";
  String CLOSE_TOOLTIP = "close_tooltip";
  String PROGRESS_PANEL_TITEL = "progress_panel_title";
  /**
   * Ant build file name, distinct from the "ant.file" key above.
   */
  String DEFAULT_ANT_FILE = "build.xml";
  String PROPERTIES_FILENAME = "installer";
  String CREATE_DESKTOP_SHORTCUT = "create_desktop_shortcut";
  String CREATE_PROGRAMMENU_SHORTCUT = "create_programmenu_shortcut";
  String STARTMENU_SELECTION = "startmenu_selection";
  String SANS_SERIF = "Sans-serif";
  /**
   * These defaults are kept in $[...] form rather than as plain keys, so they are placeholders to
   * be resolved later rather than final text.
   */
  String DEFAULT_INSTALLER_WELCOME_TITLE = "$[default.installer.welcome.title]";
  String DEFAULT_INSTALLER_WELCOME_MESSAGE = "$[default.installer.welcome.message]";
  String DEFAULT_GOODBYE_TITLE = "$[default.goodbye.title]";
  String DEFAULT_GOODBYE_MESSAGE = "$[default.goodbye.message]";
  String DEFAULT_UNINSTALLER_WELCOME_TITLE = "$[default.uninstaller.welcome.title]";
  String DEFAULT_UNINSTALLER_WELCOME_MESSAGE = "$[default.uninstaller.welcome.message]";
  String DEFAULT_UNINSTALLER_GOODBYE_TITLE = "$[default.uninstaller.goodbye.title]";
  String DEFAULT_UNINSTALLER_GOODBYE_MESSAGE = "$[default.uninstaller.goodbye.message]";
  /**
   * Suffix appended to another key, which is why it starts with a dot.
   */
  String _TOOLTIP = ".tooltip";
  /**
   * Lowercase because SystemInterface.createInterface matches WINDOWS and SUNOS against the
   * lowercased os.name property.
   */
  String MACOS = "macos";
  String SUNOS = "sunos";
  String UNIX = "unix";
  String WINDOWS = "windows";
}
