/*
 * Groups optional directory widgets (tree, combo box, text input, list) and messages into one
 * vertically stacked panel and links them so a directory chosen in one is pushed to the others.
 * Children are shown in the order they were added. The panel, its event wiring and the initial
 * root and start directory are set up once, when getGuiElement is first called. After that,
 * updateRoot and updateStartDir push changed values to the existing children. Child change events
 * and actions are re-fired with this element as source. Value, focus and enabled state come from
 * the first present child, in the order text input, tree, combo box, list.
 */
package ch.e2e.ant.gui.configuration.types.input;

import ch.e2e.ant.gui.configuration.ConfigurationParseException;
import ch.e2e.ant.gui.configuration.ConfigurationTools;
import ch.e2e.ant.gui.configuration.types.GuiElement;
import ch.e2e.ant.gui.configuration.types.display.Message;
import ch.e2e.gui.event.InputFieldEvent;
import ch.e2e.gui.event.InputFieldListener;
import ch.e2e.swing.event.DirectoryActionEvent;
import ch.e2e.swing.event.DirectoryActionListener;
import ch.e2e.swing.filechooser.NewDirectoryDialog;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.util.ArrayList;
import java.util.Objects;

import javax.swing.JComponent;
import javax.swing.JPanel;

/*
 * This class combines the directory display elements of a folderselection, makes folder changes
 * updateable and fires actions on the display elements contained in the FolderSelection
 */
public class FolderSelection extends InputElement implements DirectoryActionListener,
    InputFieldListener {
  private NewDirectoryDialog newDirectoryDialog;
  private JPanel folderPanel;
  private DirectoryTree tree;
  private File startDir;
  private File root;
  @SuppressWarnings("rawtypes")
  private ArrayList elements = new ArrayList();
  private DirectoryComboBox comboBox;
  private DirectoryInputField textInput;
  private DirectoryList list;


  public FolderSelection() {
    setFill("both");
  }

  public void setRoot(File root) {
    this.root = root;
  }

  public void updateRoot(File root) {
    // Objects.equals treats two nulls as equal, so clearing an already null root triggers no
    // update.
    boolean changed = !Objects.equals(root, this.root);
    setRoot(root);
    // Before the panel exists only the field changes, and the event setup applies it later. The
    // combo box is given no root here or in its setup.
    if (folderPanel != null && changed) {
      if (tree != null) {
        tree.setRoot(root);
      }
      if (textInput != null) {
        textInput.setRoot(root);
      }
      if (list != null) {
        list.setRoot(root);
      }
    }
  }

  public void setStartDir(File startDir) {
    this.startDir = startDir;
  }

  public void updateStartDir(File startDir) {
    boolean changed = !Objects.equals(startDir, this.startDir);
    setStartDir(startDir);
    if (folderPanel != null && changed) {
      if (comboBox != null) {
        comboBox.setSelectedDirectory(startDir);
      }
      if (tree != null) {
        tree.setSelectedDirectory(startDir);
      }
      if (textInput != null) {
        textInput.setSelectedDirectory(startDir);
      }
      if (list != null) {
        list.setSelectedDirectory(startDir);
      }
    }
  }

  public void addMessage(Message message) {
    elements.add(message);
  }


  /**
   * Each add method stores the child both in its typed field and in elements, which fixes its row
   * in the panel.
   */
  public void addTree(DirectoryTree tree) {
    this.tree = tree;
    elements.add(tree);
  }

  public void addComboBox(DirectoryComboBox comboBox) {
    this.comboBox = comboBox;
    elements.add(comboBox);
  }

  public void addTextInput(DirectoryInputField textInput) {
    this.textInput = textInput;
    elements.add(textInput);
  }

  public void addList(DirectoryList list) {
    this.list = list;
    elements.add(list);
  }

  @Override
  public JComponent getGuiElement() {
    // The panel is built once. Event wiring is set up only at that time; root and start directory
    // are applied to the children then and when an update changes them.
    if (folderPanel == null) {
      createFolderPanel();
    }
    return folderPanel;
  }

  @Override
  public void setEnabled(boolean enabled) {
    int length = elements.size();
    for (int i = 0; i < length; i++) {
      GuiElement element = (GuiElement) elements.get(i);
      // Only input children are switched, so Message elements keep their state.
      if (element instanceof InputElement) {
        ((InputElement) element).setEnabled(enabled);
      }
    }
  }

  private void createFolderPanel() {
    // At least one child element is required; an empty folderselection fails whenever its panel
    // is requested.
    if (elements.size() == 0) {
      throw new ConfigurationParseException(
          "A textinput, tree, list or combobox elements must be specified in the folderselection.");
    }
    // One column: each child gets its own full-width row through REMAINDER and weightx 1.
    folderPanel = new JPanel(new GridBagLayout());

    GridBagConstraints c = new GridBagConstraints();
    c.gridwidth = GridBagConstraints.REMAINDER;
    c.weightx = 1.0;
    c.weighty = 0.0;
    c.anchor = GridBagConstraints.NORTHWEST;
    c.insets = new Insets(0, 0, 5, 0);

    int length = elements.size();
    boolean weighty = false;
    for (int i = 0; i < length; i++) {
      GuiElement element = (GuiElement) elements.get(i);
      JComponent component = element.getComponent();
      c.fill = element.getFill();
      // Rows whose child fills vertically take extra height. If none does, the last row takes it,
      // so the rows stay packed at the top. Example: combo box (horizontal) then tree (both) gives
      // the tree row the spare height. Two horizontal fields give it to the second row.
      if (c.fill == GridBagConstraints.VERTICAL || c.fill == GridBagConstraints.BOTH) {
        c.weighty = 1.0;
        weighty = true;
      }
      if (i == length - 1) {
        // The last row gets no 5-pixel bottom gap.
        c.insets = new Insets(0, 0, 0, 0);
        if (!weighty) {
          c.weighty = 1.0;
        }
      }
      folderPanel.add(component, c);
      // Reset so a row's vertical weight does not carry over to the next child.
      c.weighty = 0.0;
    }
    prepareEventHandling();
  }

  private void prepareEventHandling() {
    // Order matters: each later setup registers its field as a directory listener on the widgets
    // set up before it. The combo box feeds tree, text input and list, the tree feeds text input
    // and list, and the text input feeds the list.
    if (comboBox != null) {
      setComboboxEventHandling();
    }
    if (tree != null) {
      setTreeEventHandling();
    }
    if (textInput != null) {
      setTextInputEventHandling();
    }
    if (list != null) {
      setListEventHandling();
    }
  }

  private void setComboboxEventHandling() {
    comboBox.addInputFieldListener(this);
    // The combo box is the only child that gets this object as directory action listener, so
    // createNewDirectory and deleteDirectory are reached only through it.
    comboBox.addDirectoryActionListener(this);
    // The combo box gets the start directory but never a root.
    comboBox.setSelectedDirectory(startDir);
    comboBox.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        fireAction(e);
      }
    });
  }

  private void setTreeEventHandling() {
    tree.addInputFieldListener(this);
    tree.setRoot(root);
    tree.setSelectedDirectory(startDir);
    tree.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        fireAction(e);
      }
    });
    if (comboBox != null) {
      comboBox.addDirectoryListener(tree.getTree());
    }
  }

  private void setTextInputEventHandling() {
    textInput.addInputFieldListener(this);
    textInput.setRoot(root);
    textInput.setSelectedDirectory(startDir);
    textInput.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        fireAction(e);
      }
    });
    if (comboBox != null) {
      comboBox.addDirectoryListener(textInput.getField());
    }
    if (tree != null) {
      tree.addDirectoryListener(textInput.getField());
    }
  }

  private void setListEventHandling() {
    list.setRoot(root);
    list.setSelectedDirectory(startDir);
    if (comboBox != null) {
      comboBox.addDirectoryListener(list);
    }
    if (tree != null) {
      tree.addDirectoryListener(list);
    }
    if (textInput != null) {
      textInput.addDirectoryListener(list);
    }
    // The list only receives directory changes and feeds no other child.
    list.addInputFieldListener(this);
    list.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        fireAction(e);
      }
    });
  }

  @Override
  public String getValue() {
    // Returns null when no directory child was added, for example when only messages are
    // configured.
    String result = null;
    if (textInput != null) {
      result = textInput.getValue();
    } else if (tree != null) {
      result = tree.getValue();
    } else if (comboBox != null) {
      result = comboBox.getValue();
    } else if (list != null) {
      result = list.getValue();
    }
    return result;
  }

  @Override
  public boolean isEnabled() {
    if (textInput != null) {
      return textInput.isEnabled();
    } else if (tree != null) {
      return tree.isEnabled();
    } else if (comboBox != null) {
      return comboBox.isEnabled();
    }
    return list.isEnabled();
  }

  @Override
  public void requestFocus() {
    if (textInput != null) {
      textInput.requestFocus();
    } else if (tree != null) {
      tree.requestFocus();
    } else if (comboBox != null) {
      comboBox.requestFocus();
    } else if (list != null) {
      list.requestFocus();
    }
  }

  /**
   * The dialog is created on first use and reused. It starts at the directory carried by the
   * event. A directory that already exists is just selected. A new one is created with its
   * parents, the tree is refreshed so it appears, and the method stops without selecting anything
   * if creation fails.
   */
  public void createNewDirectory(DirectoryActionEvent event) {
    if (newDirectoryDialog == null) {
      newDirectoryDialog = new NewDirectoryDialog(ConfigurationTools.getInstance().getDialogParent());
    }
    File newDirectory = newDirectoryDialog.getNewDirectory(event.getDirectory().getDir());
    if (newDirectory != null) {
      if (!newDirectory.exists()) {
        if (!newDirectory.mkdirs()) {
          return;
        }
        if (tree != null) {
          tree.refresh();
        }
      }
      // comboBox is non-null here because it is the only source of these events.
      comboBox.setSelectedDirectory(newDirectory);
    }
  }

  public void deleteDirectory(DirectoryActionEvent event) {
  }

  /**
   * Re-fires with this element as source, so listeners see the folder selection rather than the
   * child that changed.
   */
  public void inputFieldChanged(InputFieldEvent event) {
    fireInputFieldChanged(this);
  }
}
