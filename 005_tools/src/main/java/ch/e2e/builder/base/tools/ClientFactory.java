/*
 * Builds JAX-RS clients through a chain of overloads that all end in the full createClient, which
 * registers the given feature classes, optionally installs a TLSv1.2 context using TrustAllManager
 * with a hostname verifier that returns true for every host, then sets a read timeout in seconds.
 */
package ch.e2e.builder.base.tools;

import ch.e2e.secure.TrustAllManager;

import java.security.GeneralSecurityException;
import java.util.Arrays;
import java.util.concurrent.TimeUnit;

import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManager;
import javax.ws.rs.client.Client;
import javax.ws.rs.client.ClientBuilder;

import org.glassfish.jersey.jackson.JacksonFeature;
import org.glassfish.jersey.media.multipart.MultiPartFeature;

public class ClientFactory {

    public static Client createSimpleTrustingClient() {
        // The empty array picks the varargs overload, so no features are registered and the
        // timeout is 0.
        return createClient(true, new Class<?>[0]);
    }

    public static Client createClient(boolean jerseyTrust) {
        return createClient(jerseyTrust, 0);
    }

    public static Client createClient(boolean jerseyTrust, int httpTimeOut) {
        // Default feature set is Jackson plus multipart; the one-argument overload reaches here
        // with timeout 0.
        return createClient(jerseyTrust, httpTimeOut, JacksonFeature.class, MultiPartFeature.class);
    }


    public static Client createClient(boolean jerseyTrust, Class<?>... classes) {
        return createClient(jerseyTrust, 0, classes);
    }

    public static Client createClient(boolean jerseyTrust, int httpTimeOut, Class<?>... classes) {
        ClientBuilder builder = ClientBuilder.newBuilder();
        Arrays.stream(classes).forEach(builder::register);
        if (jerseyTrust) {
            SSLContext ctx;
            try {
                ctx = SSLContext.getInstance("TLSv1.2");
                TrustManager[] trustManagerArray = {new TrustAllManager()};
                ctx.init(null, trustManagerArray, null);
                builder.sslContext(ctx).hostnameVerifier((s, sslSession) -> true);
            } catch (GeneralSecurityException e) {
                // Checked setup failures become unchecked, so callers need no handling.
                throw new RuntimeException(e);
            }
        }
        // Under JAX-RS, zero means no read timeout; negative values are rejected by the builder.
        builder.readTimeout(httpTimeOut, TimeUnit.SECONDS);
        return builder.build();
    }

}
