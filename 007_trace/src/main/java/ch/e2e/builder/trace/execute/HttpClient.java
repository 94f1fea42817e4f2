/*
 * Sends a testcase's SOAP envelope as an HTTP POST with HttpURLConnection and turns the answer
 * into a SOAPResponse or a SOAPFault. The request document is serialized once as UTF-8 bytes, and
 * those bytes are both sent and kept in the response. While sending, it also builds a readable
 * text of the request line and headers, and after the reply a text of the response headers. An
 * empty reply body gives fault RESPONSE_02 with the HTTP status, and any exception gives fault
 * RESPONSE_03.
 */
package ch.e2e.builder.trace.execute;

import ch.e2e.builder.trace.request.SOAPFault;
import ch.e2e.builder.trace.request.SOAPResponse;
import ch.e2e.dom.DomUtilities;
import ch.e2e.io.FileUtilities;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.Map;

/**
 * Posts SOAP requests. A request that fails before an envelope comes back yields a SOAPFault.
 */
public class HttpClient {

  /**
   * Sends to the request's location.
   */
  public static Object performRequest(SynchronousTestcaseRequest request) {
    return performRequest(request, request.getLocation());
  }

  public static SOAPResponse performRequest(SynchronousTestcaseRequest request, String location) {
    try {
      byte[] body = DomUtilities.asString(request.getDocument()).getBytes(StandardCharsets.UTF_8);
      URL url = new URL(location);
      HttpURLConnection connection = (HttpURLConnection) url.openConnection();
      // The timeout is in seconds and is converted to milliseconds, so 30 becomes 30000; 0 means
      // HttpURLConnection waits without limit.
      connection.setConnectTimeout(request.getTimeout() * 1000);
      connection.setReadTimeout(request.getTimeout() * 1000);
      connection.setDoOutput(true);
      connection.setRequestMethod("POST");
      connection.setRequestProperty("Content-Type", "text/xml; charset=UTF-8");
      connection.setRequestProperty("SOAPAction", '"' + request.getSoapAction() + '"');
      // The testcase's own headers are set after the two defaults, so a header with the same name
      // replaces Content-Type or SOAPAction.
      for (Map.Entry<String, String> header : request.getHttpHeaders().entrySet()) {
        connection.setRequestProperty(header.getKey(), header.getValue());
      }
      StringBuilder requestHeader = new StringBuilder("POST ").append(url.getFile()).append(" HTTP/1.1\n");
      requestHeader.append("Host: ").append(url.getAuthority()).append('\n');
      // The request properties must be read before getOutputStream connects, because
      // HttpURLConnection rejects getRequestProperties once it is connected.
      for (Map.Entry<String, List<String>> header : connection.getRequestProperties().entrySet()) {
        requestHeader.append(header.getKey()).append(": ").append(String.join(", ", header.getValue())).append('\n');
      }
      try (OutputStream out = connection.getOutputStream()) {
        out.write(body);
      }
      int code = connection.getResponseCode();
      // For status 400 and above the body is on the error stream, because getInputStream would
      // throw; the error stream can be null, so then the body stays empty.
      InputStream in = code >= 400 ? connection.getErrorStream() : connection.getInputStream();
      ByteArrayOutputStream response = new ByteArrayOutputStream();
      if (in != null) {
        FileUtilities.copy(in, response, true);
      }
      StringBuilder responseHeader = new StringBuilder();
      // Header field 0 is the status line and has a null key, so it is written without a "key: "
      // prefix.
      for (int i = 0; connection.getHeaderField(i) != null; i++) {
        String key = connection.getHeaderFieldKey(i);
        responseHeader.append(key == null ? "" : key + ": ").append(connection.getHeaderField(i)).append('\n');
      }
      byte[] data = response.toByteArray();
      if (data.length == 0) {
        // For example, an empty 500 reply gives the message "500 Internal Server Error".
        return new SOAPFault("RESPONSE_02", code + " " + connection.getResponseMessage(), null);
      }
      return new SOAPResponse(requestHeader.toString(), body, responseHeader.toString(), data,
                              DomUtilities.parse(new ByteArrayInputStream(data), false, false, true));
    }
    catch (Exception e) {
      // This also catches a body that does not parse as XML, so every failure reaches the caller
      // as a fault and never as an exception.
      Logging.logger.throwing(HttpClient.class.getName(), "performRequest", e);
      return new SOAPFault("RESPONSE_03", e.toString(), null);
    }
  }
}
