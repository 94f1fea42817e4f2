/*
 * Builds the shared build infrastructure from environment settings and exports it to other
 * modules: a source manager factory, a REST client, a token manager and the service and asset
 * repository clients. The exported fields are built in declaration order, client first, then the
 * token manager that uses it, then the two repository services that use both. register makes the
 * factory resolve every source id as a project file source.
 */
package com.elrorio.pas.compiler.base;

import ch.e2e.builder.base.tools.ClientFactory;
import ch.e2e.builder.compiler.assetRepository.AssetRepositoryService;
import ch.e2e.builder.compiler.build.tasks.source.ProjectFileSource;
import ch.e2e.builder.compiler.build.tasks.source.SimpleSourceFactory;
import ch.e2e.builder.compiler.build.tasks.source.SourceManagerFactory;
import ch.e2e.builder.compiler.serviceRepository.ServiceRepositoryService;
import ch.e2e.builder.compiler.utils.EnvUtils;
import ch.e2e.builder.compiler.utils.TokenManager;

import com.elrorio.pas.module.Export;
import com.elrorio.pas.module.Module;
import com.elrorio.pas.module.RegisterContext;

import javax.ws.rs.client.Client;

public class CompilerBaseModule extends Module {

    /**
     * Each setting is read once, when the class loads, with the shown default whenever the
     * variable is absent; the timeout is in seconds.
     */
    private static final boolean USE_TRUSTING_CLIENT = EnvUtils.get("USE_TRUSTING_CLIENT", false);
    private static final int XUML_COMPILER_SERVICE_REST_TIMEOUT_SEC = EnvUtils.get("XUML_COMPILER_SERVICE_REST_TIMEOUT_SEC", 900);
    public static final String KEYCLOAK_URI = EnvUtils.get("KEYCLOAK_URI", "http://pas-keycloak:8080/pas/keycloak");
    private static final String KEYCLOAK_REALM = EnvUtils.get("KEYCLOAK_REALM", "PAS");
    /**
     * The client id and secret for the client credentials grant come from the
     * KEYCLOAK_XUML_COMPILER_SERVICE variables, not from names matching the constants.
     */
    private static final String KEYCLOAK_COMPILER_SERVICE_CLIENT_ID = EnvUtils.get("KEYCLOAK_XUML_COMPILER_SERVICE_CLIENT_ID", "xuml-compiler-service");
    private static final String KEYCLOAK_COMPILER_SERVICE_CLIENT_SECRET = EnvUtils.get("KEYCLOAK_XUML_COMPILER_SERVICE_CLIENT_SECRET", "password");

    /**
     * Exported to other modules
     */
    @Export
    SourceManagerFactory sourceManagerFactory = new SourceManagerFactory();
    /**
     * ClientFactory gets the trusting flag and the timeout, and this client is shared by the token
     * manager and both repository services.
     */
    @Export
    Client client = ClientFactory.createClient(
            USE_TRUSTING_CLIENT,
            XUML_COMPILER_SERVICE_REST_TIMEOUT_SEC
    );
    /**
     * Must stay declared after client, since its builder passes client as the REST client used to
     * request tokens with the client credentials grant.
     */
    @Export
    private final TokenManager tokenManager = TokenManager.newBuilder(KEYCLOAK_URI, KEYCLOAK_REALM)
            .grantType(TokenManager.GrantType.CLIENT_CREDENTIALS)
            .clientId(KEYCLOAK_COMPILER_SERVICE_CLIENT_ID)
            .clientSecret(KEYCLOAK_COMPILER_SERVICE_CLIENT_SECRET)
            .restClient(client)
            .build();
    /**
     * Both repository services share the one client and token manager, so they use the same
     * timeout and credentials.
     */
    @Export
    ServiceRepositoryService serviceRepositoryService = new ServiceRepositoryService(
            client,
            tokenManager
    );
    @Export
    AssetRepositoryService assetRepositoryService = new AssetRepositoryService(
            client,
            tokenManager
    );

    @Override
    public void register(RegisterContext registerContext) throws Exception {
        // The predicate accepts every id, so any source id is created as a ProjectFileSource by
        // this factory.
        this.sourceManagerFactory.addSourceFactory(new SimpleSourceFactory(
                id -> true,
                ProjectFileSource.class
        ));
    }

}
