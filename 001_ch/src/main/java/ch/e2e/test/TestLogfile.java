package ch.e2e.test;

import ch.e2e.dom.DomUtilities;
import ch.e2e.resource.Properties;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;

import junit.framework.AssertionFailedError;
import junit.framework.Test;
import junit.framework.TestListener;

import org.apache.tools.ant.BuildException;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * A test logfile is the representation of a logfile which implements the standard 
 * logging interface <code>TestListener</code>.
 * 
 * <p>A test logfile is attached to a <code>Testcase</code> or a <code>Testsuite</code>.
 * It is used to log the output of the test cases.</p>
 * @see E2ETest
 * @see TestListener
 */
public class TestLogfile implements TestListener {
  /**
   * This SimpleDateFormat will be used for every invocation of this class.
   */
  private static SimpleDateFormat dateFormatter = new SimpleDateFormat(
          "MMM dd yyyy, HH:mm:ss");

  /** 
   * Logfile object.
   */
  private File logfile;
  /** Flag to delete the logfile before the first message is written to it */
  private boolean delete;
  /** 
   * The header element if there is one.
   */
  private LogfileHeader header;
  
  /**
   * Substitution values for logfile names and headers. They are filled once at class load, so
   * "date" and "time" stay fixed for every logfile of the process.
   */
  private static HashMap<String,String> replaceMap = new HashMap<String, String>();
  
  static {
    // replace Map mit den Werten füllen...
    Date date = new Date();
    SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
    replaceMap.put("date", dateFormat.format(date));
    // Underscore instead of colon, e.g. 14:05 gives "14_05".
    SimpleDateFormat timeFormat = new SimpleDateFormat("HH_mm");
    replaceMap.put("time", timeFormat.format(date));
    replaceMap.put("temp", System.getProperty("java.io.tmpdir"));
    replaceMap.put("tmp", System.getProperty("java.io.tmpdir"));
  }

  /**
   * Erzeugt ein neues Logfile Objekt.
   */
  public TestLogfile() {
    // NOP
  }

  /**
   * Erzeugt ein neues Logfile Objekt.
   * 
   * @param logfileElement Das XML Element welches die Properties zu diesem Logfile enthält
   * @param parentFile Das Verzeichnis relativ zu welchem der Pfad zur Log-Datei gesetzt werden könnte.
   */
  public TestLogfile(Element logfileElement, File parentFile) {
    // Backslashes become forward slashes before the name is resolved against parentFile.
    String filename = PropertiesHelper.getAttribute(logfileElement, "name", replaceMap).replace('\\', '/');
    this.logfile = E2ETestSuite.createTestsuiteFile(filename, parentFile);
    // Without append="true" the logfile is marked for deletion.
    this.delete = !DomUtilities.getBoolean(logfileElement, "append", false);
    // The path must have a parent directory, which is created when missing.
    if(!logfile.getParentFile().exists())
      logfile.getParentFile().mkdirs();
    readHeader(logfileElement);
  }

  /**
   * Creates a logfileFile class which implements the standard logging interface
   * <code>TestListener</code>.
   * 
   * @param logfile the file to use as logfile.
   * @param delete Flag if the logfile should be deleted or not
   */
  public TestLogfile(File logfile, boolean delete) {
    this.logfile = logfile;
    this.delete = delete;
    if(!logfile.getParentFile().exists())
      logfile.getParentFile().mkdirs();

    
  }

  /**
   * Returns the date on which the log file was last saved.
   * 
   * @return The last date 
   */
  public long lastModified() {
    return logfile.lastModified();
  }

  /**
   * Returns the existed of this log file.
   * 
   * @return The exists <code>boolean</code> to check if the file exists or not 
   */
  public boolean exists() {
    return logfile.exists();
  }

  /**
   * Returns the log file that has been defined.
   * 
   * @return The logfile
   */
  public File getLogfile() {
    return logfile;
  }

  /**
   * Deletes the log file if it has been ticked true.
   */
  public void delete() {
    // The file is removed only when marked for deletion; otherwise messages are appended to it.
    if (delete && logfile.exists()) {
      logfile.delete();
    }
  }

  /**
   * @see junit.framework.TestListener#addError(Test, Throwable)
   */
  public void addError(Test test, Throwable throwable) {
    // Only the throwable's message is logged, without the test name.
    printMessage(throwable.getMessage());
  }

  /**
   * @see junit.framework.TestListener#addFailure(Test, AssertionFailedError)
   */
  public void addFailure(Test test, AssertionFailedError assertionFailedError) {
    printMessage(test + ": " + assertionFailedError.getMessage());
  }

  /**
   * @see junit.framework.TestListener#endTest(Test)
   */
  public void endTest(Test test) {
    String prefix = test instanceof E2ETask ? "Task " : "Test ";
    printMessage(prefix + "'" + test + "' finished at "
            + dateFormatter.format(new Date()) + '.');
  }

  /**
   * @see junit.framework.TestListener#startTest(Test)
   */
  public void startTest(Test test) {
    String prefix = test instanceof E2ETask ? "Task " : "Test ";
    printMessage(prefix + "'" + test + "' started at "
            + dateFormatter.format(new Date()) + '.');
  }

  public void printMessage(String message) {
    PrintWriter logWriter = null;
    try {
      // Decided before the writer is opened, because opening the FileWriter creates the file.
      // Checking afterwards would never write the header.
      boolean writeHeader = (this.header != null) && !logfile.exists(); 
      
      // Append mode. The file is opened and closed for every message. On IOException the stack
      // trace is printed and the message is lost.
      logWriter = new PrintWriter(new FileWriter(logfile, true), true);
      // Header nur dazuschreiben, wenn diese schon in eine neue, noch nicht existierende
      // Datei erfolgen soll 
      if (writeHeader) {
        logWriter.println(this.header.toString());
      }
      logWriter.println(message);
    } catch (IOException ioe) {
      ioe.printStackTrace();
    } finally {
      if (logWriter != null) {
        logWriter.flush();
        logWriter.close();
      }
    }
  }

  /**
   * Erzeugt und liefert den Header für eine Logdatei.
   * 
   * @return der {@link LogfileHeader} für <b> Logdatei</b>
   */
  public LogfileHeader createHeader() {
    if (header == null) {
      this.header = new LogfileHeader();
      return this.header;
    }
    
    // A logfile holds at most one header; a second call throws the Ant BuildException.
    throw new BuildException("Only one header element allowed");
  }
  
  /**
   * Setter für die Logdatei; dieser überschreibt das bereits gesetzte File Objekt 
   * für die Logdatei.
   * 
   * @param file
   */
  public void setName(File file) {
    this.logfile = file;
	// The new file must have a parent directory, which is created when missing.
	if(!logfile.getParentFile().exists())
      logfile.getParentFile().mkdirs();
  }
  
  /**
   * Liest einen Header aus dem <code>logfileElement</code>.
   * 
   * @param logfileElement Das Logfile Element.
   */
  private void readHeader(Element logfileElement) {
    NodeList headers = logfileElement.getElementsByTagName("Header");
    // A header is read only when exactly one Header element exists.
    if ((headers != null) && (headers.getLength() == 1)) {
      header = new LogfileHeader((Element)headers.item(0), replaceMap);
    }
  }
  
  /**
   * Erzeugt einen Klon dieses Objekts.
   * 
   * @param properties The properties hash map.
   */
  public TestLogfile clone(Properties properties) {
    TestLogfile result = new TestLogfile();
    // The clone shares the same File but gets its own header copy built with the given properties.
    result.logfile = logfile;
    result.delete = delete;
    if(header != null)
      result.header = header.clone(properties);
    return result;
  }
  /**
   * Exports the logfile as a xml element.
   * 
   * @param ownerDocument The owning document
   * @return the logfile element
   */
  public Element toXML(Document ownerDocument) {
    Element result = ownerDocument.createElement("Logfile");
    result.setAttribute("name", logfile.getAbsolutePath());
    if(header != null)
      result.appendChild(header.toXML(ownerDocument));
    return result;
  }
  
  public String toString() {
    return logfile.getName();
  }
}
