/*
 * Directory picker input built around a directory combo box, optionally joined by a small panel
 * with up, home and new-directory buttons. Button flags are set before getGuiElement, which builds
 * the component once. With no button requested it is the bare combo box; otherwise it is a panel
 * whose combo box and button panel keep each other's selection in step. In both layouts the combo
 * box's actions are re-fired as this element's actions. The listener methods link the combo box,
 * and the button panel if present, to other directory views in both directions, and they need the
 * component built first.
 */
package ch.e2e.ant.gui.configuration.types.input;

import ch.e2e.swing.event.DirectoryActionListener;
import ch.e2e.swing.event.DirectorySelectedListener;
import ch.e2e.swing.filechooser.DirectoryField;
import ch.e2e.swing.filechooser.SmallDirectoryButtonPanel;
import ch.e2e.swing.model.Directory;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;

import javax.swing.JComponent;
import javax.swing.JPanel;

public class DirectoryComboBox extends InputElement {
  /**
   * Bit mask handed to SmallDirectoryButtonPanel: up 1, home 2, new 4; for example, up plus home
   * gives 3.
   */
  private int buttons;
  private boolean homeButton = false;
  private boolean newButton = false;
  private boolean upButton = false;
  private JComponent component;
  private ch.e2e.swing.filechooser.DirectoryComboBox comboBox;
  private SmallDirectoryButtonPanel buttonPanel;

  public void setHomeButton(boolean homeButton) {
    this.homeButton = homeButton;
    buttons |= homeButton ? 2 : 0;
  }

  public void setNewButton(boolean newButton) {
    this.newButton = newButton;
    buttons |= newButton ? 4 : 0;
  }

  public void setUpButton(boolean upButton) {
    this.upButton = upButton;
    buttons |= upButton ? 1 : 0;
  }

  public JComponent getGuiElement() {
    if (component == null) {
      createComponent();
    }
    return component;
  }

     public void addDirectoryActionListener(DirectoryActionListener listener) {
    // Without buttons there is no panel, and the listener is not registered anywhere.
    if (buttonPanel != null) {
      buttonPanel.addDirectoryActionListener(listener);
    }
  }

  /**
   * Wires both ways: a selection in the combo box or the button panel moves the tree, and the
   * tree's selection updates both. Requires the component to be built; the button panel is wired
   * only when it exists.
   */
  public void addDirectoryListener(ch.e2e.swing.filechooser.DirectoryTree tree) {
    if (buttonPanel != null) {
      buttonPanel.addDirectorySelectedListener(tree);
      tree.addDirectorySelectedListener(buttonPanel);
    }
    comboBox.addDirectorySelectedListener(tree);
    tree.addDirectorySelectedListener(comboBox);
  }

  public void addDirectoryListener(DirectoryField field) {
    if (buttonPanel != null) {
      buttonPanel.addDirectorySelectedListener(field);
      field.addDirectorySelectedListener(buttonPanel);
    }
    comboBox.addDirectorySelectedListener(field);
    field.addDirectorySelectedListener(comboBox);
  }

  public void addDirectoryListener(DirectoryList field) {
    if (buttonPanel != null) {
      buttonPanel.addDirectorySelectedListener(field);
      field.addDirectorySelectedListener(buttonPanel);
    }
    comboBox.addDirectorySelectedListener(field);
    field.addDirectorySelectedListener(comboBox);
  }

  public void setSelectedDirectory(File file) {
    comboBox.setSelectedDirectory(file);
  }

  /**
   * Unlike addDirectoryActionListener, this always reaches the combo box, and it reaches the panel
   * only when buttons exist.
   */
  public void addDirectorySelectedListener(DirectorySelectedListener listener) {
    comboBox.addDirectorySelectedListener(listener);
    if (buttonPanel != null) {
      buttonPanel.addDirectorySelectedListener(listener);
    }
  }

  private void createComponent() {
    comboBox = new ch.e2e.swing.filechooser.DirectoryComboBox();
    if (!homeButton && !newButton && !upButton) {
      component = comboBox;
      comboBox.addActionListener(new ActionListener() {
        public void actionPerformed(ActionEvent e) {
          fireAction(e);
        }
      });
    } else {
      component = new JPanel(new GridBagLayout());
      // The combo box takes one cell and all extra width; the button panel then closes the row at
      // its natural size.
      GridBagConstraints c = new GridBagConstraints();
      c.gridwidth = 1;
      c.anchor = GridBagConstraints.WEST;
      c.weightx = 1.0;
      c.fill = GridBagConstraints.HORIZONTAL;
      component.add(comboBox, c);
      c.gridwidth = GridBagConstraints.REMAINDER;
      c.fill = GridBagConstraints.NONE;
      c.weightx = 0.0;
      buttonPanel = new SmallDirectoryButtonPanel(buttons);
      // Two-way link: a button press moves the combo box, and the panel is told of each combo
      // selection.
      buttonPanel.addDirectorySelectedListener(comboBox);
      comboBox.addDirectorySelectedListener(buttonPanel);
      comboBox.addActionListener(new ActionListener() {
        public void actionPerformed(ActionEvent e) {
          fireAction(e);
        }
      });
      component.add(buttonPanel, c);
    }
    setFill("horizontal");
  }

  public String getValue() {
    Directory directory = comboBox.getSelectedDirectory();
    // Null when the selected entry carries no directory; otherwise its absolute path.
    return directory.getDir() == null ? null : directory.getDir().getAbsolutePath();
  }

  public boolean isEnabled() {
    return comboBox.isEnabled();
  }

  public void requestFocus() {
    comboBox.requestFocus();
  }

  public int getFill() {
    // Fixed to horizontal, whatever fill was configured.
    return GridBagConstraints.HORIZONTAL;
  }
}
