package ch.e2e.builder.trace.execute;

import java.util.Map;

import org.w3c.dom.Document;

/**
 * Everything needed to send one testcase: where, with which headers and timeout, and the SOAP
 * envelope (whose header carries the trace settings, the OAuth2 login and the mock outputs).
 */
public class SynchronousTestcaseRequest {

  private final String location;
  private final String soapAction;
  private final Map<String, String> httpHeaders;
  private final int timeout;
  private final Document document;

  public SynchronousTestcaseRequest(String location, String soapAction, Map<String, String> httpHeaders, int timeout,
                                    Document document) {
    this.location = location;
    this.soapAction = soapAction;
    this.httpHeaders = httpHeaders;
    this.timeout = timeout;
    this.document = document;
  }

  public String getLocation() {
    return location;
  }

  public String getSoapAction() {
    return soapAction;
  }

  public Map<String, String> getHttpHeaders() {
    return httpHeaders;
  }

  /**
   * Seconds; 0 waits for ever.
   */
  public int getTimeout() {
    return timeout;
  }

  public Document getDocument() {
    return document;
  }
}
