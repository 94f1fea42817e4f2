/*
 * Holds the translation keys and toolbar icons shared by the trace GUI dialogs. The String values
 * are lookup keys, not display text: callers pass them to the module's getTranslation, as
 * ImportWsdlNameSelection and TextEditorDialog do. Any class that implements this interface, such
 * as TextDialog or TextEditor, can use the names without qualification.
 */
package ch.e2e.builder.trace.gui;

import ch.e2e.resource.ImageLoader;

import javax.swing.Icon;

public interface Constants {

  /**
   * Keys for the Base64 encoder dialog's button, internal title, subtitle and title.
   */
  String BASE64_ENCODER_BUTTON_ENCODE   = "base64.encoder.button.encode";
  String BASE64_ENCODER_INTERNALTITLE   = "base64.encoder.internaltitle";
  String BASE64_ENCODER_SUBTITLE        = "base64.encoder.subtitle";
  String BASE64_ENCODER_TITLE           = "base64.encoder.title";

  String TEXT_EDITOR_TITLE              = "text.editor.title";

  /**
   * Interface fields are implicitly public static final. Icon is not a compile-time constant, so
   * these loads run when the interface is initialized. Reading only the String keys does not
   * trigger that, because those values are inlined. Each path is a classpath resource resolved
   * through this interface's own class loader.
   */
  Icon   TEXT_VIEWER_B64HEX_BUTTON_ICON    = ImageLoader.loadIcon("ch/e2e/builder/trace/images/b64hexbutton.png", true, Constants.class.getClassLoader());
  String TEXT_VIEWER_B64HEX_BUTTON_TOOLTIP = "text.viewer.b64hex.button.tooltip";
  Icon   TEXT_VIEWER_BASE64_BUTTON_ICON    = ImageLoader.loadIcon("ch/e2e/builder/trace/images/base64button.png", true, Constants.class.getClassLoader());
  String TEXT_VIEWER_BASE64_BUTTON_TOOLTIP = "text.viewer.base64.button.tooltip";
  Icon   TEXT_VIEWER_HEX_BUTTON_ICON       = ImageLoader.loadIcon("ch/e2e/builder/trace/images/hexbutton.png", true, Constants.class.getClassLoader());
  String TEXT_VIEWER_HEX_BUTTON_TOOLTIP    = "text.viewer.hex.button.tooltip";
  Icon   TEXT_VIEWER_TEXT_BUTTON_ICON      = ImageLoader.loadIcon("ch/e2e/builder/trace/images/textbutton.png", true, Constants.class.getClassLoader());
  String TEXT_VIEWER_TEXT_BUTTON_TOOLTIP   = "text.viewer.text.button.tooltip";
  String TEXT_VIEWER_XML_BUTTON_TOOLTIP    = "text.viewer.xml.button.tooltip";
  /**
   * Labels for the viewer toolbar when a message is truncated or cannot be displayed; TextEditor
   * shows such text in grey.
   */
  String TEXT_VIEWER_TOOLBAR_TRUNCATED_LABEL  = "text.viewer.toolbar.truncated.label";
  String TEXT_VIEWER_TOOLBAR_NOT_DISPLAYABLE_LABEL = "text.viewer.toolbar.not.displayable.label";
  String TEXT_VIEWER_TITLE                 = "text.viewer.title";

  String CONVERT_CONFIRMATION_MESSAGE      = "convert.confirmation.message";
  String CONVERT_CONFIRMATION_TITLE        = "convert.confirmation.title";
  String CONVERT_CONFIRMATION_SUBTITLE     = "convert.confirmation.subtitle";

  /**
   * Used by ImportWsdlNameSelection for its title, internal title, subtitle and its two field
   * labels.
   */
  String WSDL_IMPORT_SELECT_NAME_INTERNALTITLE        = "wsdl.import.select.name.internaltitle";
  String WSDL_IMPORT_SELECT_NAME_LABEL_EXISTING_NAMES = "wsdl.import.select.name.label.existing.names";
  String WSDL_IMPORT_SELECT_NAME_LABEL_NAME           = "wsdl.import.select.name.label.name";
  String WSDL_IMPORT_SELECT_NAME_SUBTITLE             = "wsdl.import.select.name.subtitle";
  String WSDL_IMPORT_SELECT_NAME_TITLE                = "wsdl.import.select.name.title";

}
