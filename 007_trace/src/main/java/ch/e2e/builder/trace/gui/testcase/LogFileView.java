/*
 * Read-only editor that shows a testcase's log file. setTestcase only switches to a different log
 * file and clears the editor. The file is actually read in setSelected, when the tab becomes
 * selected and the file's modification time is newer than the last one seen. Reading starts on a
 * background thread, which posts the file read to the event thread.
 */
package ch.e2e.builder.trace.gui.testcase;

import ch.e2e.builder.trace.testcase.LogFile;
import ch.e2e.builder.trace.testcase.Testcase;
import ch.e2e.builder.trace.testcase.TestcaseObject;

import java.awt.BorderLayout;
import java.awt.Color;
import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.channels.Channels;
import java.nio.channels.FileChannel;

import javax.swing.JPanel;
import javax.swing.SwingUtilities;

public abstract class LogFileView extends JPanel implements TabbedView {
  
  private AbstractXmlCodeEditor editor;
  private LogFileReader reader = new LogFileReader();
  private Thread readThread;
  private LogFile logFile;
  private long lastModified;


  public LogFileView() {
    super(new BorderLayout());
    editor = AbstractXmlCodeEditor.createEditor(false);
    editor.setVirtualSpaceAllowed(false);
    editor.setFontSize(getFont().getSize());
    editor.setEditable(false);
    editor.setBackground(Color.WHITE);
    add(editor);
  }
  
  @Override
  public Object  getPrintableObject() {
    return editor;
  }
  
  @Override
  public void setTestcase(Testcase testcase) {
    LogFile logFile = getLogFile(testcase);
    // A null log file, or one equal to the current file, keeps the current content.
    if (logFile == null || (this.logFile != null && this.logFile.equals(logFile))) {
      return;
    }
    this.logFile = logFile;
    // -1 makes the next selection consider the file as changed.
    lastModified = -1;
    editor.setText(null); 
  }
  
  @Override 
  public void setSelected(boolean selected) {
    // The stamp is stored even when the file does not exist (File.lastModified is then 0), so a
    // missing file is checked again only once its time grows.
    if (selected && logFile != null && logFile.getLogFile().lastModified() > lastModified) {
      lastModified = logFile.getLogFile().lastModified();
      if (logFile.exists()) {
        readLogFile();
      }
    }
  }
  
  @Override
  public void refresh() {
  }
  @Override
  public void setRoot(Object root) {
  }
  
  private void readLogFile() {
    // Closes the stream from a previous read whose channel is still open.
    if (reader.isOpen()) {
      reader.close();
    }
    // A new thread starts only when none is running; while one is alive, no new read is queued.
    if (readThread == null || !readThread.isAlive()) {
      readThread = new Thread(reader);
      readThread.start();
    }
  }
  
  protected abstract LogFile getLogFile(TestcaseObject testcase);
  
  private class LogFileReader implements Runnable {
    
    private FileChannel  channel;
    private InputStream  inputStream;

    @Override
    public void run() {
      // The file is taken from logFile when the thread runs, not when the read was requested.
      final File f = logFile.getLogFile();
      Runnable worker = new Runnable() {
        @Override
        public void run() {
          editor.setText("Reading '" + f.getName() + "' ...");
          editor.setOpaque(false);
          try {
            channel = new FileInputStream(f).getChannel();
            inputStream = Channels.newInputStream(channel);
            // The buffer is sized from the file length and filled by one read, then decoded as
            // UTF-8.
            byte[] buffer = new byte[(int) f.length()];
            new BufferedInputStream(inputStream).read(buffer);
            editor.setText(new String(buffer, "utf-8"));
          } catch (IOException e) {
            editor.setText("Reading of '" + f.getName() + "' was interrupted");
          } finally {
            // Opacity is restored whatever the outcome; closing the stream from
            // Channels.newInputStream also closes its channel.
            editor.setOpaque(true);
            if (inputStream != null) {
              try { 
                inputStream.close();
              } catch (IOException e) {}
            }
          }
        }
      };
      // The file I/O itself runs inside this task on the event thread.
      SwingUtilities.invokeLater(worker);
    }
    
    public  boolean isOpen() {
      return channel != null && channel.isOpen();
    }

    public void close() {
      try {
        if (inputStream != null) {
          inputStream.close();
        }
      } catch (IOException e) {
      }
    }
  }
}
