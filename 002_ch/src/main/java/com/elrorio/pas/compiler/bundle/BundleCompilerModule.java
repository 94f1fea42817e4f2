package com.elrorio.pas.compiler.bundle;

import ch.e2e.builder.compiler.build.tasks.model.BuildServiceTask;
import ch.e2e.builder.compiler.utils.EnvUtils;
import ch.e2e.builder.compiler.utils.TokenManager;

import com.elrorio.pas.compiler.core.CompilerModule;
import com.elrorio.pas.compiler.core.tasks.external.ExternalTask;
import com.elrorio.pas.module.Import;
import com.elrorio.pas.module.RegisterContext;

import java.net.URI;

import javax.ws.rs.client.Client;
import javax.ws.rs.core.UriBuilder;

/**
 * Register Compiler-Microservice Tasks in Build.
 */

public class BundleCompilerModule extends CompilerModule {
    /**
     * Read once when the class loads, so changing the environment later has no effect on the
     * service URL.
     */
    private final static String COMPILER_SERVICE_PROTOCOL = EnvUtils.get("COMPILER_SERVICE_PROTOCOL", "http");
    private final static String COMPILER_SERVICE_HOSTNAME = EnvUtils.get("COMPILER_SERVICE_HOSTNAME", "compiler-service");
    private final static int COMPILER_SERVICE_PORT = EnvUtils.get("COMPILER_SERVICE_PORT", 8080);

    @Import
    private Client client;

    @Import
    private TokenManager tokenManager;

    @Override
    public void register(RegisterContext registerContext) throws Exception {
        registerTasks();
    }

    private void registerTasks() {
        // register bundle microservice tasks

        URI serviceUrl = UriBuilder.fromPath("")
                .scheme(COMPILER_SERVICE_PROTOCOL)
                .host(COMPILER_SERVICE_HOSTNAME)
                .port(COMPILER_SERVICE_PORT)
                .build();

        // The selector matches ids such as "bundle/main" but not "bundles/main". Each created task
        // gets BuildServiceTask.TASK_ID added to its source set, and 4.0 is the factory priority
        // passed to TaskFactory.
        sourceManagerFactory.addTaskFactory(

                new ExternalTask.Factory(

                        s -> s.startsWith("bundle/"),
                        client,
                        serviceUrl.toString(),
                        tokenManager,
                        
                        new String[]{BuildServiceTask.TASK_ID},
                        
                        4.0
                )
        );
    }
}
