package ch.e2e.builder.trace.gui;

import ch.e2e.builder.base.application.E2EBuilder;
import ch.e2e.builder.base.gui.E2EBuilderDialog;

import java.awt.Dialog;
import java.awt.Frame;

import javax.swing.JFrame;

/**
 * Hosts the given TextEditor directly, so getText returns whatever the editor currently holds,
 * including user edits.
 */
public class TextDialog extends E2EBuilderDialog implements Constants {
  private final TextEditor textPane;

  protected TextDialog(final TextEditor textPane, final String title, final int buttonLabelType) {
    // The cast throws ClassCastException if the application's dialog parent is not a JFrame.
    this((JFrame) E2EBuilder.getInstance().getDialogParent(), textPane, title, buttonLabelType);
  }

  public TextDialog(final Dialog parent, final TextEditor textPane, final String title, final int buttonLabelType) {
    super(parent, title, null, null, buttonLabelType);
    // Title and subtitle are passed as null, so the title panel would be empty.
    setTitlePanelVisible(false);
    this.textPane = textPane;
    add(textPane);
  }

  public TextDialog(final Frame parent, final TextEditor textPane, final String title, final int buttonLabelType) {
    super(parent, title, null, null, buttonLabelType);
    setTitlePanelVisible(false);
    this.textPane = textPane;
    add(textPane);
  }

  /**
   * The text is shown in normal (black) colour.
   */
  public int showText(final String text) {
    return showText(text, false);
  }

  /**
   * Shows the Dialog with the given text and displays it as 'greyed out'
   * according to the truncated flag. This is used to visually identify a
   * truncated message or a message that is not displayable.
   *
   * @param text the text to display.
   * @param truncated if true, the text is displayed 'greyed out'
   * @return the answer
   */
  public int showText(final String text, final boolean truncated) {
    setText(text, truncated);
    return showDialog();
  }

  public String getText() {
    return textPane.getText();
  }

  private void setText(final String text, final boolean truncated) {
    textPane.setText(text, truncated);
  }

  public int getMinimumHeight() {
    return 250;
  }

  public int getMinimumWidth() {
    return 400;
  }
}
