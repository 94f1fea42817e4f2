package ch.e2e.builder.regtest.tools;

import ch.e2e.builder.trace.testcase.LogFile;
import ch.e2e.dom.DomUtilities;

import java.io.StringReader;

import org.w3c.dom.Document;

/**
 * The Class ResponseLogReader provides access to the logging information.
 */
public class ResponseLogReader {

  /** The log file. */
  private final LogFile logFile;

  /** The response document. */
  private Document responseDocument;

  /**
   * Instantiates a new response log reader.
   *
   * @param logFile the log file
   */
  public ResponseLogReader(LogFile logFile) {
    super();
    this.logFile = logFile;
  }

  /**
   * checks if the log file contains a trace element.
   *
   * @return true, if successful
   */
  public boolean containsTrace() {
    return this.getDocument() != null && this.getDocument().getElementsByTagNameNS("http://e2e.ch/bridge", "Trace").getLength() > 0;
  }

  /**
   * Returns the XML document of the log file.
   *
   * @return the document
   */
  private Document getDocument() {
    // The document stays null when no header is found or parsing fails, so later calls search and
    // parse the data again.
    if (this.responseDocument == null) {
      String data = this.logFile.getData();
      // the log file may contain other content before the XML document
      // we have to search for the xml header
      int index = data.indexOf("<?xml ");
      if (index != -1) {
        try {
          this.responseDocument = DomUtilities.parse(new StringReader(data.substring(index)), false, false, true);
        } catch (Exception e) {
          // Parse failures only go to stderr; the caller then sees no document and containsTrace
          // returns false.
          e.printStackTrace();
        }
      }
    }

    return this.responseDocument;
  }
}
