/*
 * Text field for entering a directory, with an optional "..." button that opens a directory
 * chooser dialog. getGuiElement builds the field and button once, and every method that touches
 * directoryField needs it built first. The chooser is created on the first button press from the
 * titles held in the DirectoryChooserDefinition, and the chosen directory is written back into the
 * field. getValue turns the field's selection into an absolute path, or into a path relative to
 * root when one is set.
 */
package ch.e2e.ant.gui.configuration.types.input;

import ch.e2e.ant.gui.configuration.ConfigurationTools;
import ch.e2e.gui.event.InputFieldEvent;
import ch.e2e.gui.event.InputFieldListener;
import ch.e2e.io.FileUtilities;
import ch.e2e.swing.filechooser.DirectoryField;
import ch.e2e.swing.filechooser.E2EFileChooser;
import ch.e2e.swing.model.Directory;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.io.File;

import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JFrame;
import javax.swing.JPanel;

public class DirectoryInputField extends InputElement implements ActionListener {
  private E2EFileChooser dirChooser;
  private JPanel inputPanel;
  private DirectoryField directoryField;
  private boolean browseButton = true;
  private File root;
  private boolean canBeEmpty = true;
  /**
   * Single shared instance: createDirectoryChooser returns it so the configuration can set titles,
   * which are read only when the chooser is first created.
   */
  private DirectoryChooserDefinition dirChooserDefinition = new DirectoryChooserDefinition();

  public DirectoryInputField() {
    // Setzt Standardwert.
    setFill("horizontal");
  }

  public DirectoryField getField() {
    return directoryField;
  }

  public void setCanBeEmpty(boolean canBeEmpty) {
    this.canBeEmpty = canBeEmpty;
  }

  public void addDirectoryListener(DirectoryList field) {
    directoryField.addDirectorySelectedListener(field);
    field.addDirectorySelectedListener(directoryField);
  }

  public void setBrowseButton(boolean browseButton) {
    this.browseButton = browseButton;
  }

  public DirectoryChooserDefinition createDirectoryChooser() {
    return dirChooserDefinition;
  }

  public JComponent getGuiElement() {
    if (inputPanel == null) {
      inputPanel = new JPanel(new GridBagLayout());
      GridBagConstraints c = new GridBagConstraints();
      // Without a browse button, the field ends the row itself.
      c.gridwidth = browseButton ? 1 : GridBagConstraints.REMAINDER;
      c.weightx = 1.0;
      c.weighty = 0.0;
      c.anchor = GridBagConstraints.NORTHWEST;
      c.insets = new Insets(0, 0, 0, 0);
      c.fill = GridBagConstraints.HORIZONTAL;
      directoryField = new DirectoryField();
      directoryField.addFocusListener(new java.awt.event.FocusAdapter() {
        public void focusGained(java.awt.event.FocusEvent e) {
          String text = directoryField.getText();
          // Selects all existing text on focus, so typing replaces it.
          if (text.length() > 0) {
            directoryField.setSelectionStart(0);
            directoryField.setSelectionEnd(text.length());
          }
        }
      });
      directoryField.addActionListener(new ActionListener() {
        public void actionPerformed(ActionEvent e) {
          fireAction(e);
        }
      });
      inputPanel.add(directoryField, c);
      // Focus given to the panel is passed on to the text field.
      inputPanel.addFocusListener(new FocusAdapter() {
        public void focusGained(FocusEvent e) {
          directoryField.requestFocus();
        }
      });
      if (browseButton) {
        JButton browse = new JButton("...");
        c.weightx = 0.0;
        c.gridwidth = GridBagConstraints.REMAINDER;
        c.insets = new Insets(0, 5, 0, 0);
        browse.addActionListener(this);
        inputPanel.add(browse, c);        
      }
      directoryField.addInputFieldListener(new InputFieldListener() {
        public void inputFieldChanged(InputFieldEvent e) {
          // Field edits are re-fired with this element as the source.
          fireInputFieldChanged(DirectoryInputField.this);
        }
      });
    }
    return inputPanel;
  }

  public void setRoot(File root) {
    this.root = root;
    // Requires the field built by getGuiElement.
    directoryField.setRoot(root);
  }

  public void setSelectedDirectory(File directory) {
    directoryField.setSelectedDirectory(directory);
  }

  public String getValue() {
    String result = null;
    Directory directory = directoryField.getSelectedDirectory();
    if (directory != null && directory.getDir() != null) {
      // For example, with no root, a selection of /data/in/ becomes "/data/in" once the trailing
      // separator is removed below.
      result = root == null
          ? directory.getDir().getAbsolutePath()
          : FileUtilities.getRelativePath(directory.getDir(), root);
      // With canBeEmpty false, an empty result is reported as null.
      if (!canBeEmpty && result.length() == 0) {
        result = null;
      }
    }
    // Strips only one trailing separator.
    if (result != null && result.endsWith(File.separator)) {
      result = result.substring(0, result.length() -1);
    }
    return result;
  }

  public boolean isEnabled() {
    return directoryField.isEnabled();
  }

  public void requestFocus() {
    directoryField.requestFocus();
  }

  public void actionPerformed(ActionEvent e) {
    // Built once and reused, so title changes made in the definition afterwards do not reach it.
    if (dirChooser == null) {
      JFrame dialogParent = ConfigurationTools.getInstance().getDialogParent();
      dirChooser = new E2EFileChooser(dialogParent, dirChooserDefinition.frameTitle,
          dirChooserDefinition.title, dirChooserDefinition.subtitle);
      if (dialogParent != null) {
        // For example, an 800x600 parent gives a minimum of 790x590.
        dirChooser.setMinimumWidth(dialogParent.getSize().width - 10);
        dirChooser.setMinimumHeight(dialogParent.getSize().height - 10);
      }
    }
    Directory directory = directoryField.getSelectedDirectory();
    // A null selection opens the chooser with no start directory.
    File startDir = directory == null ? null : directory.getDir();
    File selectedDir = dirChooser.selectDirectory(startDir);
    // A null result from selectDirectory leaves the field unchanged.
    if (selectedDir != null) {
      directoryField.setSelectedDirectory(selectedDir);
    }
  }

  public void setEnabled(boolean enabled) {
    directoryField.setEnabled(enabled);
  }

  /**
   * Inner class, so its field initializers look up the translated default titles when the outer
   * element is constructed; the outer class reads its fields directly.
   */
  public class DirectoryChooserDefinition {
    private String frameTitle = ConfigurationTools.getInstance().getTranslation("director.chooser.frametitle");
    private String title = ConfigurationTools.getInstance().getTranslation("director.chooser.title");
    private String subtitle = ConfigurationTools.getInstance().getTranslation("director.chooser.subtitle");

    public void setFrameTitle(String frameTitle) {
      this.frameTitle = frameTitle;
    }

    public void setSubtitle(String subtitle) {
      this.subtitle = subtitle;
    }

    public void setTitle(String title) {
      this.title = title;
    }
  }
}
