/*
 * Fetches a library archive from the asset repository over HTTP. getXlib builds the URL from the
 * four connection settings plus the repository, name and version path segments, sends a GET with a
 * bearer token and returns the body as a stream. The settings are static finals, so they are read
 * once, when the class loads, through EnvUtils.get with the defaults shown.
 */
package ch.e2e.builder.compiler.assetRepository;

import ch.e2e.builder.compiler.utils.EnvUtils;
import ch.e2e.builder.compiler.utils.TokenManager;

import java.io.InputStream;

import javax.ws.rs.client.Client;
import javax.ws.rs.core.MediaType;
import javax.ws.rs.core.Response;
import javax.ws.rs.core.UriBuilder;

/**
 * Client for the asset repository, which serves library archives (.xlib) as
 * GET &lt;base&gt;/&lt;repository&gt;/&lt;name&gt;/&lt;version&gt;. Nothing is sent before the first request.
 */
public class AssetRepositoryService {

    private static final String ASSET_REPOSITORY_PROTOCOL = EnvUtils.get("ASSET_REPOSITORY_PROTOCOL", "http");
    private static final String ASSET_REPOSITORY_HOSTNAME = EnvUtils.get("ASSET_REPOSITORY_HOSTNAME", "asset-repository");
    private static final int ASSET_REPOSITORY_PORT = EnvUtils.get("ASSET_REPOSITORY_PORT", 8080);
    private static final String ASSET_REPOSITORY_PATH = EnvUtils.get("ASSET_REPOSITORY_PATH", "xlib");

    private final Client client;
    private final TokenManager tokenManager;

    public AssetRepositoryService(Client client, TokenManager tokenManager) {
        this.client = client;
        this.tokenManager = tokenManager;
    }

    /**
     * The archive of the library version, or null when the repository does not have it.
     */
    public InputStream getXlib(String repository, String name, String version) {
        // Each of repository, name and version is appended as its own path segment after the base
        // path. With the defaults and R, N, 1.0 that gives scheme http, host asset-repository,
        // port 8080 and path xlib/R/N/1.0. The token string is fetched anew on every call.
        Response response = client.target(UriBuilder.fromPath(ASSET_REPOSITORY_PATH)
                        .scheme(ASSET_REPOSITORY_PROTOCOL)
                        .host(ASSET_REPOSITORY_HOSTNAME)
                        .port(ASSET_REPOSITORY_PORT))
                .path(repository).path(name).path(version)
                .request(MediaType.APPLICATION_OCTET_STREAM_TYPE)
                .header("Authorization", tokenManager.getBearerTokenString())
                .get();
        // Any status other than 200, including other 2xx codes, yields null. The response is
        // closed first so its connection is released.
        if (response.getStatus() != Response.Status.OK.getStatusCode()) {
            response.close();
            return null;
        }
        // The caller must close the returned stream to release the response.
        return response.readEntity(InputStream.class);
    }
}
