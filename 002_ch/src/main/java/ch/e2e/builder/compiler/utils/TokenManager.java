/*
 * Gets OAuth access tokens for a client and hands them out as bearer header values. The Builder
 * collects the server URI, realm, grant type, client id, secret and REST client, and build passes
 * them to the private constructor. getBearerTokenString reuses the stored accessToken until
 * expiresAt and otherwise calls fetchToken, which posts the client form to the realm's token
 * endpoint and sets both fields. Because getBearerTokenString is synchronized, concurrent callers
 * wait for one fetch rather than each starting their own.
 */
package ch.e2e.builder.compiler.utils;

import com.fasterxml.jackson.databind.JsonNode;

import javax.ws.rs.client.Client;
import javax.ws.rs.client.Entity;
import javax.ws.rs.core.Form;
import javax.ws.rs.core.MediaType;
import javax.ws.rs.core.Response;

/**
 * Fetches an access token from the token server (OpenID Connect token endpoint of a realm) when
 * it is first needed, and keeps it until shortly before it expires.
 */
public class TokenManager {

    /**
     * The constant's value is the text sent as the grant_type form field.
     */
    public enum GrantType {
        CLIENT_CREDENTIALS("client_credentials");

        private final String value;

        GrantType(String value) {
            this.value = value;
        }

        public String getValue() {
            return value;
        }
    }

    /**
     * A token is renewed this many seconds before it expires.
     */
    private static final int EXPIRY_MARGIN_SEC = 10;

    private final String keycloakUri;
    private final String realm;
    private final GrantType grantType;
    private final String clientId;
    private final String clientSecret;
    private final Client restClient;

    /**
     * Null until the first successful fetch, which makes the first getBearerTokenString call
     * always fetch.
     */
    private String accessToken;
    /**
     * Epoch milliseconds at which the token counts as expired, already moved forward by
     * EXPIRY_MARGIN_SEC.
     */
    private long expiresAt;

    private TokenManager(Builder builder) {
        this.keycloakUri = builder.keycloakUri;
        this.realm = builder.realm;
        this.grantType = builder.grantType;
        this.clientId = builder.clientId;
        this.clientSecret = builder.clientSecret;
        this.restClient = builder.restClient;
    }

    public static Builder newBuilder(String keycloakUri, String realm) {
        return new Builder(keycloakUri, realm);
    }

    /**
     * "Bearer " and the access token; fails with an IllegalStateException when the token server
     * does not give one.
     */
    public synchronized String getBearerTokenString() {
        // On a failed fetch the old fields stay as they were, so the next call tries again.
        if (accessToken == null || System.currentTimeMillis() >= expiresAt) {
            fetchToken();
        }
        return "Bearer " + accessToken;
    }

    private void fetchToken() {
        Form form = new Form()
                .param("grant_type", grantType.getValue())
                .param("client_id", clientId)
                .param("client_secret", clientSecret);

        // Posts to keycloakUri/realms/<realm>/protocol/openid-connect/token; try-with-resources
        // closes the response also when the status check throws.
        try (Response response = restClient.target(keycloakUri)
                .path("realms").path(realm).path("protocol/openid-connect/token")
                .request(MediaType.APPLICATION_JSON_TYPE)
                .post(Entity.form(form))) {

            if (response.getStatus() != Response.Status.OK.getStatusCode()) {
                throw new IllegalStateException("Token request to " + keycloakUri + " failed with status " + response.getStatus());
            }
            JsonNode token = response.readEntity(JsonNode.class);
            accessToken = token.path("access_token").asText();
            // If expires_in is 300, the token is kept 290 s, so expiresAt = now + 290000. If
            // expires_in is missing, 60 is used, giving 50 s. If expires_in is 5, max(0, -5) gives
            // 0 and the next call fetches again.
            expiresAt = System.currentTimeMillis() + Math.max(0, token.path("expires_in").asLong(60) - EXPIRY_MARGIN_SEC) * 1000;
        }
    }

    public static class Builder {

        private final String keycloakUri;
        private final String realm;
        /**
         * Default, so callers only set it to change it.
         */
        private GrantType grantType = GrantType.CLIENT_CREDENTIALS;
        private String clientId;
        private String clientSecret;
        /**
         * Must be set before the first getBearerTokenString: build does not check it, and
         * fetchToken calls it directly.
         */
        private Client restClient;

        private Builder(String keycloakUri, String realm) {
            this.keycloakUri = keycloakUri;
            this.realm = realm;
        }

        public Builder grantType(GrantType grantType) {
            this.grantType = grantType;
            return this;
        }

        public Builder clientId(String clientId) {
            this.clientId = clientId;
            return this;
        }

        public Builder clientSecret(String clientSecret) {
            this.clientSecret = clientSecret;
            return this;
        }

        public Builder restClient(Client restClient) {
            this.restClient = restClient;
            return this;
        }

        public TokenManager build() {
            return new TokenManager(this);
        }
    }
}
