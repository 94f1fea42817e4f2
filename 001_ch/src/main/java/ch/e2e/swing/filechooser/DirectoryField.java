package ch.e2e.swing.filechooser;

import ch.e2e.swing.InputTextField;
import ch.e2e.swing.event.DirectorySelectedEvent;
import ch.e2e.swing.event.DirectorySelectedEventMulticaster;
import ch.e2e.swing.event.DirectorySelectedListener;
import ch.e2e.swing.model.Directory;

import java.io.File;

/**
 * Textfeld fuer einen Verzeichnispfad. Ein relativer Pfad gilt relativ zur Wurzel. Sobald der Text
 * ein bestehendes Verzeichnis bezeichnet, erfahren es die angehaengten Verzeichnis-Listener.
 */
public class DirectoryField extends InputTextField implements DirectorySelectedListener
  {
    private File root;
    private DirectorySelectedListener directoryListener;
    /**
     * Set while a selection from another component is shown, so that it is not sent back.
     */
    private boolean adjusting;

    public DirectoryField()
      {
        super();
      }

    /**
     * @param root Verzeichnis, zu dem relative Pfade aufgeloest werden; null fuer das Arbeitsverzeichnis
     */
    public void setRoot(File root)
      {
        this.root = root;
      }

    /**
     * @return das Verzeichnis zum eingegebenen Pfad; ein leeres Feld bezeichnet die Wurzel
     */
    public Directory getSelectedDirectory()
      {
        return Directory.getDirectory(getFile());
      }

    /**
     * Zeigt das Verzeichnis an und meldet es den Verzeichnis-Listenern.
     */
    public void setSelectedDirectory(File directory)
      {
        showDirectory(directory);
        fireDirectorySelected(directory);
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
        if (event.getSource() != this && event.getDirectory() != null)
          {
            showDirectory(event.getDirectory().getDir());
          }
      }

    @Override
    protected void fireInputFieldChanged()
      {
        super.fireInputFieldChanged();
        // Typing reaches the other components once the text names an existing directory.
        File file = getFile();
        if (!adjusting && file.isDirectory())
          {
            fireDirectorySelected(file);
          }
      }

    private File getFile()
      {
        File file = new File(getText());
        if (!file.isAbsolute() && root != null)
          {
            file = new File(root, getText());
          }
        return file.getAbsoluteFile();
      }

    private void showDirectory(File directory)
      {
        adjusting = true;
        setText(directory == null ? "" : directory.getAbsolutePath());
        adjusting = false;
      }

    private void fireDirectorySelected(File directory)
      {
        if (directoryListener != null && directory != null)
          {
            directoryListener.directorySelected(new DirectorySelectedEvent(this, Directory.getDirectory(directory)));
          }
      }
  }
