package ch.e2e.builder.trace.gui;

import ch.e2e.builder.base.module.E2EBuilderModule;

import java.awt.BorderLayout;
import java.awt.Color;

import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;

/**
 * Scrollable text area whose colour marks truncated or non-displayable content.
 */
public class TextEditor extends JPanel implements Constants {

  protected JTextArea textArea;

  public TextEditor(final E2EBuilderModule module) {
    createGui(module);
  }

  public String getText() {
    return textArea.getText();
  }

  /**
   * Sets the given text into this panel and displays it as 'greyed out'
   * according to the truncated flag. This is used to visually identify a
   * truncated message or a message that is not displayable.
   *
   * @param text the text to display.
   * @param truncated if true, the text is displayed 'greyed out'.
   */
  public void setText(final String text, final boolean truncated) {
    textArea.setText(text);
    // The colour is set on every call, so showing untruncated text after truncated text switches
    // it back to black.
    textArea.setForeground(truncated ? Color.GRAY : Color.BLACK);
  }

  private void createGui(final E2EBuilderModule module) {
    setLayout(new BorderLayout());
    textArea = new JTextArea();
    createEditorPane(module);
  }

  /**
   * Called from the constructor once textArea exists. An override runs before the subclass's own
   * field initializers.
   */
  protected void createEditorPane(final E2EBuilderModule module) {
    add(new JScrollPane(textArea));
  }
}
