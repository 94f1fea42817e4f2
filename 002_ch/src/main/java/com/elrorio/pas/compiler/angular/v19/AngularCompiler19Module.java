/*
 * Hands every Angular 19 build task to an external compiler service instead of an in-process
 * transformer. Its address is built from environment variables, and the imported REST client and
 * token manager are passed to the external task factory that handles the matching ids.
 */
package com.elrorio.pas.compiler.angular.v19;

import ch.e2e.builder.compiler.utils.EnvUtils;
import ch.e2e.builder.compiler.utils.TokenManager;

import com.elrorio.pas.compiler.angular.core.constants.Folders;
import com.elrorio.pas.compiler.core.CompilerModule;
import com.elrorio.pas.compiler.core.tasks.external.ExternalTask;
import com.elrorio.pas.module.Import;
import com.elrorio.pas.module.RegisterContext;

import java.net.URI;

import javax.ws.rs.client.Client;
import javax.ws.rs.core.UriBuilder;

public class AngularCompiler19Module extends CompilerModule {

    /**
     * Each setting falls back to its default when the environment variable is not set; the port is
     * read as an int.
     */
    private static final String COMPILER_SERVICE_PROTOCOL = EnvUtils.get("COMPILER_SERVICE_PROTOCOL", "http");
    private static final String COMPILER_SERVICE_HOSTNAME = EnvUtils.get("COMPILER_SERVICE_HOSTNAME", "compiler-service");
    private static final int COMPILER_SERVICE_PORT = EnvUtils.get("COMPILER_SERVICE_PORT", 8080);


    @Import
    private Client client;
    @Import
    private TokenManager tokenManager;

    @Override
    public void register(RegisterContext registerContext) throws Exception {
        this.registerTasks();
    }

    private void registerTasks() {
        // Starting from an empty path leaves only scheme, host and port, so with no variables set
        // the URI joins the http scheme, the compiler-service host and port 8080.
        final URI serviceUrl = UriBuilder.fromPath("")
                .scheme(COMPILER_SERVICE_PROTOCOL)
                .host(COMPILER_SERVICE_HOSTNAME)
                .port(COMPILER_SERVICE_PORT)
                .build();
        // The inherited sourceManagerFactory gets a factory that claims only ids starting with the
        // Angular folder for version 19 and sends them to the service URL with the client and
        // token manager.
        sourceManagerFactory.addTaskFactory(new ExternalTask.Factory(
                id -> id.startsWith(Folders.angular_vVERSION_("19")),
                client, serviceUrl.toString(), tokenManager,
                4.0
        ));
    }

}
