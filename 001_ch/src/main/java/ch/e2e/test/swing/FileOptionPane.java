/*
 * Edits a File-valued option through a pattern-checked text field and a "..." button that opens a
 * JFileChooser. The text is the only store of the value: getValue parses it, setValue writes it
 * with change notifications off, and typing reaches inputChanged through the field's listener.
 * Browsing and the input verifier read the option's directory flag, extensions and default start
 * folder, so setOption must have run before either is used.
 */
package ch.e2e.test.swing;

import ch.e2e.gui.event.InputFieldEvent;
import ch.e2e.gui.event.InputFieldListener;
import ch.e2e.io.FileUtilities;
import ch.e2e.resource.Properties;
import ch.e2e.swing.RegexTextField;
import ch.e2e.test.options.FileOption;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;

import javax.swing.InputVerifier;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JTextField;
import javax.swing.filechooser.FileNameExtensionFilter;

public class FileOptionPane extends TextFieldOptionPane<File, FileOption> {

  private RegexTextField textField;

  private JLabel nameLabel;

  private FileOption option;

  private JButton browseButton;

  public FileOptionPane() {
    // The BorderLayout handed to the superclass is replaced by a GridBagLayout in createGui.
    super(new BorderLayout());
    createGui();
  }

  @Override
  public File getValue() {
    String text = textField.getText();
    // Empty text means no file, so null is returned rather than a File for an empty path.
    return text.isEmpty() ? null : new File(text);
  }

  @Override
  protected JTextField getTextField() {
    return textField;
  }

  public void setValue(File value) {
    // Notifications are off while the text is replaced, so programmatic updates are not reported
    // as user input; browse fires its own event afterwards.
    setFireOptionInputChanged(false);
    if (value == null) {
      textField.setText("");
    } else if (value.isAbsolute()) {
      textField.setText(value.getAbsolutePath());
    } else {
      // Relative files keep a relative form computed by FileUtilities.getRelativePath instead of
      // being expanded to an absolute path.
      textField.setText(FileUtilities.getRelativePath(value, new File("")));
    }
    setFireOptionInputChanged(true);
  }

  @Override
  public FileOption getOption() {
    return option;
  }

  @Override
  public void setOption(FileOption option) {
    this.option = option;
    if (option.getName() == null) {
      nameLabel.setVisible(false);
    } else {
      nameLabel.setVisible(true);
      nameLabel.setText(option.getName());
    }
    super.setOption(option);
  }

  @Override
  public void setReadOnly(boolean readOnly) {
    super.setReadOnly(readOnly);
    // Read-only also blocks choosing a file through the dialog, not only typing.
    browseButton.setEnabled(!readOnly);
  }

  private void createGui() {
    setLayout(new GridBagLayout());
    GridBagConstraints c = new GridBagConstraints();
    c.anchor = GridBagConstraints.NORTHWEST;
    c.fill = GridBagConstraints.HORIZONTAL;
    c.gridwidth = GridBagConstraints.REMAINDER;
    nameLabel = new JLabel();
    add(nameLabel, c);

    c.gridwidth = 1;
    c.weighty = 0;
    c.weightx = 1;
    c.insets = new Insets(4, 0, 2, 7);
    Properties properties = new Properties("ch.e2e.swing.swing");
    textField = new RegexTextField(properties.getString("absolutepath.pattern"));
    add(textField, c);
    textField.addInputFieldListener(new InputFieldListener() {

      public void inputFieldChanged(InputFieldEvent e) {
        inputChanged();
      }
    });
    textField.setInputVerifier(new InputVerifier() {

      public boolean verify(JComponent input) {
        String text = textField.getText();
        // Empty text always passes; otherwise the path must be a directory exactly when the option
        // asks for one. For a directory option, a path to an existing file or to nothing gives
        // isDirectory false and fails; for a file option both pass.
        return text.isEmpty() || new File(text).isDirectory() == getOption().isDirectory();
      }
    });

    c.weightx = 0;
    c.weighty = 1.0;
    // The button ends the row and carries the row's vertical weight, while only the text field
    // takes extra width.
    c.gridwidth = GridBagConstraints.REMAINDER;
    c.insets = new Insets(2, 0, 2, 2);
    browseButton = new JButton("...");
    browseButton.addActionListener(new ActionListener() {

      public void actionPerformed(ActionEvent e) {
        browse();
      }
    });
    add(browseButton, c);

  }

  private void browse() {

    // The chooser opens at the nearest existing folder of the current text, or at the fallback
    // chosen by findExistingRoot.
    JFileChooser fileChooser = new JFileChooser(findExistingRoot(getValue()));
    fileChooser.setFileSelectionMode(option.isDirectory() ? JFileChooser.DIRECTORIES_ONLY
        : JFileChooser.FILES_ONLY);
    // With no extensions configured every file is accepted; otherwise the accept-all filter is
    // removed and one filter is added per extension entry.
    if (option.getFileExtensions().size() == 0) {
      fileChooser.setAcceptAllFileFilterUsed(true);
    } else {
      fileChooser.setAcceptAllFileFilterUsed(false);
      for (FileOption.FileExtension extension : option.getFileExtensions().values()) {
        fileChooser.addChoosableFileFilter(new FileNameExtensionFilter(extension.getDescription(),
            extension.getExtensions()));
      }
    }
    if (fileChooser.showOpenDialog(findWindowParent()) == JFileChooser.APPROVE_OPTION) {
      setValue(fileChooser.getSelectedFile());
      // setValue suppressed the event, so the chosen file is announced once here.
      fireOptionInputChanged();
    }
  }

  private Component findWindowParent() {
    Component parent = getParent();
    // Climbs the parent chain to the enclosing Window so it owns the modal chooser.
    while (!(parent instanceof Window)) {
      parent = parent.getParent();
    }
    return parent;
  }

  private File findExistingRoot(File file) {
    File result = file;
    // Walks up to the first ancestor that exists; for /data/run/out.txt where only /data exists
    // the result is /data.
    while (result != null && !result.exists()) {
      result = result.getParentFile();
    }
    // If nothing on the path exists, or the value was null, the option's default start folder is
    // used, or new File("") when it has none.
    return result == null ? option.getDefaultStartFolder() == null ? new File("")
        : option.getDefaultStartFolder() : result;
  }
}
