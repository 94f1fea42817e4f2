package ch.e2e.secure;

import java.security.GeneralSecurityException;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManager;

/**
 * Setup of HttpsURLConnection.
 */
public class HttpsUtil
  {
    private HttpsUtil()
      {
      }

    /**
     * Makes every HttpsURLConnection accept any certificate and any host name.
     */
    public static void initialize()
      {
        try
          {
            SSLContext context = SSLContext.getInstance("TLS");
            context.init(null, new TrustManager[] {new TrustAllManager()}, null);
            HttpsURLConnection.setDefaultSSLSocketFactory(context.getSocketFactory());
            HttpsURLConnection.setDefaultHostnameVerifier((host, session) -> true);
          }
        catch (GeneralSecurityException ex)
          {
            throw new IllegalStateException("Can't initialize TLS: " + ex.getMessage(), ex);
          }
      }
  }
