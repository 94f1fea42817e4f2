/*
 * Registers one external task factory that sends each source id starting with "ai-agent/" to a
 * remote compiler service. The imported Client and TokenManager are passed to that factory
 * together with the service URL, which is built from the static settings below.
 */
package com.elrorio.pas.compiler.aiAgent;

import ch.e2e.builder.compiler.utils.EnvUtils;
import ch.e2e.builder.compiler.utils.TokenManager;

import com.elrorio.pas.compiler.core.CompilerModule;
import com.elrorio.pas.compiler.core.tasks.external.ExternalTask;
import com.elrorio.pas.module.Import;
import com.elrorio.pas.module.RegisterContext;

import java.net.URI;

import javax.ws.rs.client.Client;
import javax.ws.rs.core.UriBuilder;

public class AiAgentCompilerModule extends CompilerModule {

    /**
     * These static values are read from the environment when the class is initialised, falling
     * back to the defaults shown.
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
        registerTasks();
    }

    private void registerTasks() {
        URI serviceUrl = UriBuilder.fromPath("")
                .scheme(COMPILER_SERVICE_PROTOCOL)
                .host(COMPILER_SERVICE_HOSTNAME)
                .port(COMPILER_SERVICE_PORT)
                .build();

        sourceManagerFactory.addTaskFactory(new ExternalTask.Factory(
                id -> id.startsWith("ai-agent/"),
                client,
                serviceUrl.toString(),
                tokenManager,
                4.));
    }
}
