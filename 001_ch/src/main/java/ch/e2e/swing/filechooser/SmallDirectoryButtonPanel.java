/*
 * Shows a row of small icon buttons, each added only when its bit is in the mask, all acting on
 * the directory held in current. Up and Home move current and report the new directory to the
 * selection listeners, while New hands current to the DirectoryActionListeners and leaves the
 * creation to them. current follows the choices of other components through directorySelected, and
 * updateUpButton enables Up only while current has a parent.
 */
package ch.e2e.swing.filechooser;

import ch.e2e.swing.event.DirectoryActionEvent;
import ch.e2e.swing.event.DirectoryActionListener;
import ch.e2e.swing.event.DirectorySelectedEvent;
import ch.e2e.swing.event.DirectorySelectedEventMulticaster;
import ch.e2e.swing.event.DirectorySelectedListener;
import ch.e2e.swing.model.Directory;

import java.awt.FlowLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.UIManager;

/**
 * Kleine Knoepfe zum Verzeichnis darueber, zum Home-Verzeichnis und fuer ein neues Verzeichnis.
 * Sie wirken auf das zuletzt gewaehlte Verzeichnis.
 */
public class SmallDirectoryButtonPanel extends JPanel implements DirectorySelectedListener
  {
    /** Knopf-Maske: eine Ebene hoeher. */
    public static final int UP_BUTTON = 1;
    /** Knopf-Maske: Home-Verzeichnis. */
    public static final int HOME_BUTTON = 2;
    /** Knopf-Maske: neues Verzeichnis. */
    public static final int NEW_BUTTON = 4;

    /**
     * Starts at the working directory so the Up button has a valid state before any selection
     * arrives.
     */
    private File current = new File("").getAbsoluteFile();
    /**
     * Kept only so its enabled state can follow current; null when the mask has no UP_BUTTON bit,
     * which updateUpButton checks.
     */
    private JButton upButton;
    private DirectorySelectedListener directoryListener;
    private List<DirectoryActionListener> actionListeners = new ArrayList<DirectoryActionListener>();

    /**
     * @param buttons Maske aus {@link #UP_BUTTON}, {@link #HOME_BUTTON} und {@link #NEW_BUTTON}
     */
    public SmallDirectoryButtonPanel(int buttons)
      {
        // Buttons sit left-aligned with a 2-pixel gap and no vertical gap.
        super(new FlowLayout(FlowLayout.LEFT, 2, 0));
        // The mask is tested bit by bit, e.g. 5 (UP_BUTTON | NEW_BUTTON) adds Up and New but no
        // Home.
        if ((buttons & UP_BUTTON) != 0)
          {
            upButton = createButton("FileChooser.upFolderIcon");
            upButton.addActionListener(new ActionListener()
              {
                public void actionPerformed(ActionEvent e)
                  {
                    // Up is enabled only while current has a parent, so a click moves to that
                    // parent.
                    select(current.getParentFile());
                  }
              });
          }
        if ((buttons & HOME_BUTTON) != 0)
          {
            createButton("FileChooser.homeFolderIcon").addActionListener(new ActionListener()
              {
                public void actionPerformed(ActionEvent e)
                  {
                    // The home directory comes from the user.home system property.
                    select(new File(System.getProperty("user.home")));
                  }
              });
          }
        if ((buttons & NEW_BUTTON) != 0)
          {
            createButton("FileChooser.newFolderIcon").addActionListener(new ActionListener()
              {
                public void actionPerformed(ActionEvent e)
                  {
                    // The event names current, the directory the new one will be created in.
                    DirectoryActionEvent event = new DirectoryActionEvent(SmallDirectoryButtonPanel.this,
                        Directory.getDirectory(current));
                    // A copy lets a listener add or remove action listeners while being called.
                    for (DirectoryActionListener listener : new ArrayList<DirectoryActionListener>(actionListeners))
                      {
                        listener.createNewDirectory(event);
                      }
                  }
              });
          }
        // Sets the Up state for the starting directory.
        updateUpButton();
      }

    public void addDirectorySelectedListener(DirectorySelectedListener listener)
      {
        directoryListener = DirectorySelectedEventMulticaster.addListener(directoryListener, listener);
      }

    public void removeDirectorySelectedListener(DirectorySelectedListener listener)
      {
        directoryListener = DirectorySelectedEventMulticaster.removeListener(directoryListener, listener);
      }

    public void addDirectoryActionListener(DirectoryActionListener listener)
      {
        actionListeners.add(listener);
      }

    public void removeDirectoryActionListener(DirectoryActionListener listener)
      {
        actionListeners.remove(listener);
      }

    /**
     * Merkt sich das Verzeichnis, das eine andere Komponente gewaehlt hat.
     */
    public void directorySelected(DirectorySelectedEvent event)
      {
        // Events for the all-drives root carry no directory and leave current as it is; others are
        // made absolute so the Up check sees the full parent chain.
        if (event.getDirectory() != null && event.getDirectory().getDir() != null)
          {
            current = event.getDirectory().getDir().getAbsoluteFile();
            updateUpButton();
          }
      }

    private JButton createButton(String iconKey)
      {
        // UIManager gives the look and feel's icon for the key, or null, which leaves the button
        // without an icon.
        JButton button = new JButton(UIManager.getIcon(iconKey));
        button.setMargin(new Insets(1, 1, 1, 1));
        // The buttons take no focus, so clicking them leaves the keyboard focus in the field or
        // the tree.
        button.setFocusable(false);
        add(button);
        return button;
      }

    private void select(File directory)
      {
        // current changes before the listeners hear of it, so a following New button click uses
        // the new directory.
        current = directory;
        updateUpButton();
        if (directoryListener != null)
          {
            directoryListener.directorySelected(new DirectorySelectedEvent(this, Directory.getDirectory(directory)));
          }
      }

    private void updateUpButton()
      {
        if (upButton != null)
          {
            // A file-system root, e.g. /, has no parent and disables Up.
            upButton.setEnabled(current.getParentFile() != null);
          }
      }
  }
