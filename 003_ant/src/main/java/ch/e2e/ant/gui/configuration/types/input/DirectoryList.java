/*
 * Single-selection list of the subdirectories of a root directory, shown in a scroll pane. It
 * listens both to its own list and to outside directory views. A user selection is forwarded as a
 * DirectorySelectedEvent to the registered listeners and then fired as an input change. An
 * incoming event just selects the matching entry. getGuiElement must run before the methods that
 * use the list.
 */
package ch.e2e.ant.gui.configuration.types.input;

import ch.e2e.gui.event.InputFieldEvent;
import ch.e2e.gui.event.InputFieldListener;
import ch.e2e.resource.ImageLoader;
import ch.e2e.swing.InputList;
import ch.e2e.swing.InputListCellRenderer;
import ch.e2e.swing.event.DirectorySelectedEvent;
import ch.e2e.swing.event.DirectorySelectedEventMulticaster;
import ch.e2e.swing.event.DirectorySelectedListener;
import ch.e2e.swing.model.Directory;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.util.ArrayList;

import javax.swing.JComponent;
import javax.swing.JScrollPane;
import javax.swing.ListSelectionModel;

public class DirectoryList extends InputElement implements InputFieldListener, DirectorySelectedListener {
  private InputList list;
  private JScrollPane scrollPane;
  /**
   * Chain of registered listeners built by the multicaster; null until the first one is added.
   */
  private DirectorySelectedListener listener;
  private String icon;

  public JComponent getGuiElement() {
    if (list == null) {
      list = new InputList();
      list.addInputFieldListener(this);
      if (icon != null) {
        ((InputListCellRenderer)list.getCellRenderer()).setIcon(ImageLoader.loadIcon(icon, true));
      }
      list.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
      list.addActionListener(new ActionListener() {
        public void actionPerformed(ActionEvent e) {
          fireAction(e);
        }
      });
      scrollPane = new JScrollPane(list);
    }
    return scrollPane;
  }

  public void setIcon(String icon) {
    this.icon = icon;
  }

  public void setRoot(File root) {
    Directory dir = Directory.getDirectory(root);
    // Replaces the whole list content with the root's subdirectories.
    ArrayList subdirs = dir.getSubdirs();
    list.setListData(subdirs.toArray());
  }

  public void setSelectedDirectory(File selectedDirectory) {
    list.setSelectedValue(Directory.getDirectory(selectedDirectory), true);
  }

  public void addDirectorySelectedListener(DirectorySelectedListener listener) {
    this.listener = DirectorySelectedEventMulticaster.addListener(this.listener, listener);
  }

  public String getValue() {
    Directory selectedValue = (Directory) list.getSelectedValue();
    // Null when nothing is selected.
    return selectedValue == null ? null : selectedValue.getDir().getAbsolutePath();
  }

  public boolean isEnabled() {
    return list.isEnabled();
  }

  public void requestFocus() {
    list.requestFocus();
  }

  public void inputFieldChanged(InputFieldEvent e) {
    if (listener != null) {
      // The event carries the current selection, which may be null.
      listener.directorySelected(new DirectorySelectedEvent(this, (Directory)list.getSelectedValue()));
    }
    fireInputFieldChanged(this);
  }

  public void directorySelected(final DirectorySelectedEvent event) {
    // The second argument scrolls the list so the selected entry is visible.
    list.setSelectedValue(event.getDirectory(), true);
  }

  public void setEnabled(boolean enabled) {
    list.setEnabled(enabled);
  }
}
