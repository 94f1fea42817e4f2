/*
 * Builds a modal dialog for choosing a directory from a DirectoryTree, a DirectoryField and a
 * SmallDirectoryButtonPanel, wired so that each listens to the other two. A choice made in any one
 * is shown by the others, whose directorySelected methods only show and never report again, so no
 * event loops. The new-directory button asks a NewDirectoryDialog for a name, creates the
 * directory, refreshes the tree and selects it. selectDirectory seeds the start directory through
 * the field, shows the dialog and reads the result back from the field.
 */
package ch.e2e.swing.filechooser;

import ch.e2e.swing.ModalDialog;
import ch.e2e.swing.event.DirectoryActionEvent;
import ch.e2e.swing.event.DirectoryActionListener;
import ch.e2e.swing.model.Directory;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.io.File;

import javax.swing.BorderFactory;
import javax.swing.JFrame;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;

/**
 * Modaler Dialog zur Auswahl eines Verzeichnisses: ein Pfadfeld mit Knoepfen fuer oben, Home und neues
 * Verzeichnis ueber einem Verzeichnisbaum aller Laufwerke.
 */
public class E2EFileChooser extends ModalDialog
  {
    private DirectoryTree tree;
    private DirectoryField field;
    /**
     * Created on the first request for a new directory and reused afterwards.
     */
    private NewDirectoryDialog newDirectoryDialog;
    /**
     * Zero unless set, so the minimum of the dialog itself applies.
     */
    private int minimumWidth;
    private int minimumHeight;

    public E2EFileChooser(final JFrame parent, String frameTitle, String title, String subtitle)
      {
        super(parent, frameTitle, title, subtitle, null, OK_BUTTON | CANCEL_BUTTON);
        // The root without a directory shows all drives under a hidden root.
        tree = new DirectoryTree(Directory.getAsRoot(null));
        field = new DirectoryField();
        SmallDirectoryButtonPanel buttons = new SmallDirectoryButtonPanel(
            SmallDirectoryButtonPanel.UP_BUTTON | SmallDirectoryButtonPanel.HOME_BUTTON | SmallDirectoryButtonPanel.NEW_BUTTON);

        // Each of the three follows the choices made in the others.
        tree.addDirectorySelectedListener(field);
        tree.addDirectorySelectedListener(buttons);
        field.addDirectorySelectedListener(tree);
        field.addDirectorySelectedListener(buttons);
        // Up and Home in the button panel move both the tree and the field.
        buttons.addDirectorySelectedListener(tree);
        buttons.addDirectorySelectedListener(field);
        buttons.addDirectoryActionListener(new DirectoryActionListener()
          {
            public void createNewDirectory(DirectoryActionEvent event)
              {
                if (newDirectoryDialog == null)
                  {
                    newDirectoryDialog = new NewDirectoryDialog(parent);
                  }
                // The event carries the button panel's current directory, the parent of the new
                // one.
                File directory = newDirectoryDialog.getNewDirectory(event.getDirectory().getDir());
                if (directory != null)
                  {
                    // mkdirs also returns false for a directory that already exists; the
                    // isDirectory check lets such a name through and selects it, and only a real
                    // failure shows the error.
                    if (!directory.mkdirs() && !directory.isDirectory())
                      {
                        JOptionPane.showMessageDialog(parent, "Das Verzeichnis konnte nicht erstellt werden:\n" + directory,
                            null, JOptionPane.ERROR_MESSAGE);
                        return;
                      }
                    // The tree must refresh before selecting, because the parent's cached
                    // subdirectories do not yet hold the new one and findPath would stop at the
                    // parent.
                    tree.refresh();
                    // setSelectedDirectory also reports the new directory to the field and the
                    // buttons.
                    tree.setSelectedDirectory(directory);
                  }
              }

            // Deleting is not offered by this dialog; the event is ignored.
            public void deleteDirectory(DirectoryActionEvent event)
              {
              }
          });

        JPanel pathPanel = new JPanel(new BorderLayout(5, 0));
        pathPanel.setBorder(BorderFactory.createEmptyBorder(10, 10, 5, 10));
        pathPanel.add(field, BorderLayout.CENTER);
        pathPanel.add(buttons, BorderLayout.EAST);
        JScrollPane scrollPane = new JScrollPane(tree);
        scrollPane.setPreferredSize(new Dimension(350, 300));
        JPanel treePanel = new JPanel(new BorderLayout());
        treePanel.setBorder(BorderFactory.createEmptyBorder(0, 10, 5, 10));
        treePanel.add(scrollPane, BorderLayout.CENTER);

        setLayout(new BorderLayout());
        add(pathPanel, BorderLayout.NORTH);
        add(treePanel, BorderLayout.CENTER);
      }

    public void setMinimumWidth(int minimumWidth)
      {
        this.minimumWidth = minimumWidth;
      }

    public void setMinimumHeight(int minimumHeight)
      {
        this.minimumHeight = minimumHeight;
      }

    @Override
    public int getMinimumWidth()
      {
        // Math.max keeps the dialog's own minimum when the set value is smaller, e.g. 0.
        return Math.max(minimumWidth, super.getMinimumWidth());
      }

    @Override
    public int getMinimumHeight()
      {
        return Math.max(minimumHeight, super.getMinimumHeight());
      }

    /**
     * Zeigt den Dialog an und wartet auf die Wahl.
     *
     * @param start das zuerst gewaehlte Verzeichnis; null fuer das Arbeitsverzeichnis
     * @return das gewaehlte Verzeichnis oder null bei Abbruch
     */
    public File selectDirectory(File start)
      {
        // The empty path made absolute is the working directory.
        File directory = start == null ? new File("").getAbsoluteFile() : start;
        // The field passes the choice on to the tree and the buttons.
        field.setSelectedDirectory(directory);
        if (showDialog() == OK)
          {
            // The result comes from the field's text, not from the tree selection.
            return field.getSelectedDirectory().getDir();
          }
        return null;
      }
  }
