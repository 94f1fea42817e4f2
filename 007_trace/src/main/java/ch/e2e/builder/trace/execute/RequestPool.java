/*
 * Builds the request of a synchronous testcase. It takes the testcase's request document and puts
 * a new SOAP header first in the envelope. Into that header it writes the trace settings, the
 * OAuth2 login when it is used, and a deep copy of the root of the mock outputs file when that
 * file exists. The result is packed with the location, SOAP action, HTTP headers and timeout into
 * a SynchronousTestcaseRequest, which HttpClient sends.
 */
package ch.e2e.builder.trace.execute;

import ch.e2e.builder.trace.testcase.AbstractSynchronousTestcase;
import ch.e2e.builder.trace.testcase.TraceSettings;
import ch.e2e.builder.trace.testcase.response.AbstractResponseParser;
import ch.e2e.builder.trace.tools.NamespacesManager;
import ch.e2e.dom.DomUtilities;

import java.util.LinkedHashMap;
import java.util.Map;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * Makes the requests of testcases. The SOAP header gets {http://e2e.ch/bridge}TraceSettings
 * (attributes enabled, level, maxSize, useInspectionList, ignoreAllNotInspected; one Inspect
 * element with attribute id an inspected activity), OAuth2 (attributes user, password) when it is
 * used, and the root of &lt;name&gt;.adapters when the testcase has mock outputs.
 */
public class RequestPool {

  /**
   * The pool keeps no state, so one shared instance serves every caller.
   */
  private static final RequestPool INSTANCE = new RequestPool();

  public static RequestPool getInstance() {
    return INSTANCE;
  }

  /**
   * @throws IllegalStateException if the request or the mock outputs cannot be read.
   */
  public SynchronousTestcaseRequest createRequest(AbstractSynchronousTestcase testcase) {
    try {
      Document document = testcase.getRequest().createRequestDocument();
      Element envelope = document.getDocumentElement();
      Element header = document.createElementNS(NamespacesManager.SOAP_ENVELOPE, "soapenv:Header");
      // Inserting before the first child makes the header the envelope's first element; with no
      // children, insertBefore(…, null) appends it.
      envelope.insertBefore(header, envelope.getFirstChild());

      TraceSettings settings = testcase.getTraceSettings();
      Element trace = bridge(document, header, "TraceSettings");
      trace.setAttribute("enabled", String.valueOf(settings.isEnabled()));
      trace.setAttribute("level", settings.getTraceLevel().name());
      trace.setAttribute("maxSize", String.valueOf(settings.getMaxSize()));
      trace.setAttribute("useInspectionList", String.valueOf(settings.isUseInspectionList()));
      trace.setAttribute("ignoreAllNotInspected", String.valueOf(settings.isIgnoreAllNotInspected()));
      // One Inspect child is added under TraceSettings for each inspection id, in the order of the
      // list.
      for (String id : settings.getInspectionIds()) {
        bridge(document, trace, "Inspect").setAttribute("id", id);
      }
      if (testcase.getOAuth2Info().isUse()) {
        Element oAuth2 = bridge(document, header, "OAuth2");
        oAuth2.setAttribute("user", testcase.getOAuth2Info().getUsername());
        oAuth2.setAttribute("password", testcase.getOAuth2Info().getPassword());
      }
      if (testcase.getAdapterOutputsFile().exists()) {
        Document outputs = DomUtilities.parse(testcase.getAdapterOutputsFile(), false, false, true);
        // The mock root belongs to another document, so it must be deep-imported before it can be
        // appended.
        header.appendChild(document.importNode(outputs.getDocumentElement(), true));
      }

      // The Properties are copied into a plain map; stringPropertyNames also includes default
      // properties.
      Map<String, String> headers = new LinkedHashMap<>();
      for (String name : testcase.getHttpHeaders().stringPropertyNames()) {
        headers.put(name, testcase.getHttpHeaders().getProperty(name));
      }
      return new SynchronousTestcaseRequest(testcase.getLocation(), testcase.getTemplate().getSoapAction(), headers,
                                            testcase.getTimeout(), document);
    }
    catch (Exception e) {
      // Any failure, such as an unparsable mock outputs file, becomes an unchecked exception that
      // names the testcase.
      throw new IllegalStateException("Could not create the request of " + testcase.getName() + ": " + e, e);
    }
  }

  /**
   * Each element is created in the bridge namespace with prefix "b" and appended last, so the
   * order of the calls gives the order of the elements.
   */
  private static Element bridge(Document document, Element parent, String name) {
    Element element = document.createElementNS(AbstractResponseParser.BRIDGE_NAMESPACE, "b:" + name);
    parent.appendChild(element);
    return element;
  }
}
