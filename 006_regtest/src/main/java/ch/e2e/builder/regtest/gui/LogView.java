/*
 * Shows the contents of a test log file in a read-only editor and reloads it when an
 * UpdateLogViewEvent arrives through EventController. setLogfile decides whether to clear, read or
 * skip: a different file is read at once, and the same file is read again only when its timestamp
 * is newer than the stored one. Reading is started on a helper thread, which posts both the
 * "Reading" message and the file read itself to the Swing event thread.
 */
package ch.e2e.builder.regtest.gui;

import ch.e2e.builder.regtest.event.UpdateLogViewEvent;
import ch.e2e.event.EventController;
import ch.e2e.event.EventExecuter;
import ch.e2e.test.TestLogfile;

import java.awt.BorderLayout;
import java.awt.Color;
import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.channels.Channels;
import java.nio.channels.FileChannel;
import java.util.EventObject;

import javax.swing.JEditorPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.SwingUtilities;

public class LogView extends JPanel {
  private JEditorPane editor;
  
  /**
   * One reader is reused for every read, so its channel and stream fields hold the most recently
   * opened file.
   */
  private LogFileReader reader = new LogFileReader();

  /**auxiliary thread to read the log file*/
  private Thread readThread;
  
  /**testlogfile that is currently displayed*/
  private TestLogfile logfile;
  
  /**time stamp of the shown log file [milliseconds since 1970]*/
  private long lastModified;

  /**
   * Creates a new LogView.
   */
  public LogView() {
    super(new BorderLayout());
    createGui();
    addEventHandler();
  }

  public Object getPrintableObject() {
    return editor;
  }

  /**
   * Reads the log file and shows it in the viewer's text area.
   */
  public void setLogfile(TestLogfile logfile) {
    if (logfile != null && (this.logfile == null
                            || !this.logfile.equals(logfile))) {
      this.logfile = logfile;
      // Setting -1 leaves the timestamp unrecorded, so the next call with the same file reads it
      // once more; for example, a file stamped 1500 is then read and 1500 is stored, and later
      // calls reread only if the stamp rises above 1500.
      lastModified = -1;
      editor.setText("");
      if (logfile.exists()) {
        readLogFile();
      }
    } else {
      if (logfile != null && logfile.exists()) {
        if (logfile.lastModified() > lastModified) {
          lastModified = logfile.lastModified();
          if (logfile.exists()) {
            readLogFile();
          }
        }
      } else {
        // A null or missing file clears the view and resets the timestamp.
        this.logfile = logfile;
        lastModified = -1;
        editor.setText("");
      }
    }
  }

  private void createGui() {
    editor = new JEditorPane();
    editor.setEditable(false);
    editor.setBackground(Color.WHITE);
    add(new JScrollPane(editor, JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED,
        JScrollPane.HORIZONTAL_SCROLLBAR_AS_NEEDED));
  }

  private void addEventHandler() {
    // The handler is registered in the constructor and casts every event it receives to
    // UpdateLogViewEvent.
    EventController.register(new EventExecuter() {
      public void execute(EventObject event) {
        setLogfile(((UpdateLogViewEvent) event).getLogfile());
      }
    }, UpdateLogViewEvent.class);
  }

  private void readLogFile() {
    // The stream of the previous read is closed before a new read starts.
    if (reader.isOpen()) {
      reader.close();
    }
    // While the previous thread is still running, no new thread is started, so that request starts
    // no new read.
    if (readThread == null || !readThread.isAlive()) {
      readThread = new Thread(reader);
      readThread.start();
    }
  }

  private class LogFileReader implements Runnable {

    private FileChannel channel;
    
    private InputStream inputStream;
    
    /**
     * {@inheritDoc}
     */
    public void run() {
      final File f = logfile.getLogfile();
      SwingUtilities.invokeLater(new Runnable() {
        public void run() {
          editor.setText("Reading '" + f.getName() +"' ...");
          editor.setOpaque(false);
        }
      });
      Runnable worker = new Runnable() {
        public void run() {
          try {
            channel = new FileInputStream(f).getChannel();
            inputStream = Channels.newInputStream(channel);
            // The buffer is sized from the file length cast to int and filled by one read call;
            // the bytes are then decoded with the platform default charset.
            byte[] buffer = new byte[(int)f.length()];
            BufferedInputStream bufferedInput = new BufferedInputStream(inputStream);
            bufferedInput.read(buffer);
            editor.setText(new String(buffer));
          } catch (java.io.IOException e) {
            editor.setText("Reading of '" + f.getName() +"' was interrupted");
          } finally {
            // Opacity, which the "Reading" message turned off, is restored whether the read
            // succeeds or fails.
            editor.setOpaque(true);
            if (inputStream != null) {
              try  {
                inputStream.close();
              } catch (java.io.IOException e) {
                
              }
            }
          }
        }
      };
      SwingUtilities.invokeLater(worker);
    }
    
    public boolean isOpen() {
      return channel != null && channel.isOpen();
    }
    
    public void close() {
      try  {
        if (inputStream != null) {
          inputStream.close();
        }
      } catch (java.io.IOException e) {
        
      }
    }

  }

}
