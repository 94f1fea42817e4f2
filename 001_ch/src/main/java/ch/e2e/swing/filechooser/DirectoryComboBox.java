/*
 * A combo box that lists the file system roots together with the chain from the selected
 * directory's root down to that directory. It reports the user's choices to directory selected
 * listeners. showDirectory rebuilds the items while the adjusting flag is set, so that refilling
 * is not reported, and a choice made in the list is reported through the action listener.
 * setSelectedDirectory rebuilds and then reports, while directorySelected, the listener side,
 * rebuilds without reporting, so that two linked components do not echo each other.
 */
package ch.e2e.swing.filechooser;

import ch.e2e.swing.event.DirectorySelectedEvent;
import ch.e2e.swing.event.DirectorySelectedEventMulticaster;
import ch.e2e.swing.event.DirectorySelectedListener;
import ch.e2e.swing.model.Directory;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.util.ArrayList;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.DefaultListCellRenderer;
import javax.swing.JComboBox;
import javax.swing.JList;
import javax.swing.UIManager;

/**
 * Auswahl eines Verzeichnisses aus den Laufwerken und den Oberverzeichnissen des gewaehlten
 * Verzeichnisses, eingerueckt nach ihrer Tiefe.
 */
public class DirectoryComboBox extends JComboBox<Directory> implements DirectorySelectedListener
  {
    /**
     * Head of the listener chain; null while no listener is registered.
     */
    private DirectorySelectedListener directoryListener;
    /**
     * Set while the list is refilled, so that filling does not count as a choice.
     */
    private boolean adjusting;

    public DirectoryComboBox()
      {
        setRenderer(new DefaultListCellRenderer()
          {
            public Component getListCellRendererComponent(JList<?> list, Object value, int index, boolean isSelected,
                                                          boolean cellHasFocus)
              {
                // Called for the colours and focus look only; the text, icon and border are
                // overwritten below.
                super.getListCellRendererComponent(list, value, index, isSelected, cellHasFocus);
                File dir = value == null ? null : ((Directory) value).getDir();
                // A root has an empty name, so its path, such as / or C:\, is shown instead.
                setText(dir == null ? "" : dir.getName().length() == 0 ? dir.getPath() : dir.getName());
                setIcon(UIManager.getIcon("FileView.directoryIcon"));
                // In the open list each level is indented by 10 pixels.
                int depth = 0;
                // index is -1 when the closed box paints its current item, so the loop stops at
                // once and that item is not indented; in the open list /home/user has two parents,
                // giving a left inset of 1 + 2 * 10 = 21.
                for (File parent = dir == null ? null : dir.getParentFile(); index >= 0 && parent != null;
                     parent = parent.getParentFile())
                  {
                    depth++;
                  }
                setBorder(BorderFactory.createEmptyBorder(1, 1 + depth * 10, 1, 1));
                return this;
              }
          });
        // Fills the list with the working directory before the action listener is added.
        showDirectory(null);
        addActionListener(new ActionListener()
          {
            public void actionPerformed(ActionEvent e)
              {
                // Skips the events fired while refilling and those of an empty box.
                if (!adjusting && getSelectedDirectory() != null && directoryListener != null)
                  {
                    directoryListener.directorySelected(new DirectorySelectedEvent(DirectoryComboBox.this,
                        getSelectedDirectory()));
                  }
              }
          });
      }

    public Directory getSelectedDirectory()
      {
        return (Directory) getSelectedItem();
      }

    /**
     * Waehlt das Verzeichnis aus und meldet es den Verzeichnis-Listenern.
     *
     * @param directory das Verzeichnis; null fuer das Arbeitsverzeichnis
     */
    public void setSelectedDirectory(File directory)
      {
        showDirectory(directory);
        if (directoryListener != null)
          {
            // Reported even when the directory was already selected.
            directoryListener.directorySelected(new DirectorySelectedEvent(this, getSelectedDirectory()));
          }
      }

    public void addDirectorySelectedListener(DirectorySelectedListener listener)
      {
        directoryListener = DirectorySelectedEventMulticaster.addListener(directoryListener, listener);
      }

    public void removeDirectorySelectedListener(DirectorySelectedListener listener)
      {
        directoryListener = DirectorySelectedEventMulticaster.removeListener(directoryListener, listener);
      }

    /**
     * Uebernimmt die Auswahl einer anderen Komponente, ohne sie weiterzumelden.
     */
    public void directorySelected(DirectorySelectedEvent event)
      {
        // Events this box sent itself are ignored, and a null directory does not reset the box to
        // the working directory.
        if (event.getSource() != this && event.getDirectory() != null && event.getDirectory().getDir() != null)
          {
            showDirectory(event.getDirectory().getDir());
          }
      }

    /**
     * Fills the list with the drives, the chain from the drive down to the directory inserted after
     * its drive, and selects the directory.
     */
    private void showDirectory(File directory)
      {
        // A null directory stands for the working directory.
        File selected = (directory == null ? new File("") : directory).getAbsoluteFile();
        List<File> chain = new ArrayList<File>();
        for (File file = selected; file != null; file = file.getParentFile())
          {
            // Inserting at the front orders the chain from the root down, e.g. /, /home,
            // /home/user for /home/user; it is never empty, so chain.get(0) below is valid.
            chain.add(0, file);
          }
        // removeAllItems, addItem and setSelectedItem may fire action events; the flag keeps the
        // listener from reporting them.
        adjusting = true;
        removeAllItems();
        Directory selectedItem = null;
        boolean chainAdded = false;
        for (File root : File.listRoots())
          {
            // Only the first root equal to the chain's root is replaced by the whole chain, so the
            // chain sits in the place of its drive among the other roots.
            if (!chainAdded && root.equals(chain.get(0)))
              {
                for (File file : chain)
                  {
                    // Ends on the last chain entry, the directory itself, which is the item
                    // selected below.
                    selectedItem = Directory.getDirectory(file);
                    addItem(selectedItem);
                  }
                chainAdded = true;
              }
            else
              {
                addItem(Directory.getDirectory(root));
              }
          }
        // When no listed root matches, the chain is appended after all the roots.
        if (!chainAdded)
          {
            for (File file : chain)
              {
                selectedItem = Directory.getDirectory(file);
                addItem(selectedItem);
              }
          }
        setSelectedItem(selectedItem);
        // Cleared only after setSelectedItem, so this selection is not reported either.
        adjusting = false;
      }
  }
