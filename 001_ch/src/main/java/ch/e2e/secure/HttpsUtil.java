package ch.e2e.secure;

import java.security.GeneralSecurityException;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;

/**
 * Setup of HttpsURLConnection.
 */
public class HttpsUtil
  {
    private HttpsUtil()
      {
      }

    /**
     * Makes every HttpsURLConnection use a TLS context with the default trust store and host name checks.
     */
    public static void initialize()
      {
        try
          {
            SSLContext context = SSLContext.getInstance("TLS");
            context.init(null, null, null);
            HttpsURLConnection.setDefaultSSLSocketFactory(context.getSocketFactory());
            HttpsURLConnection.setDefaultHostnameVerifier(HttpsURLConnection.getDefaultHostnameVerifier());
          }
        catch (GeneralSecurityException ex)
          {
            throw new IllegalStateException("Can't initialize TLS: " + ex.getMessage(), ex);
          }
      }
  }
