/*
 * Compiler module that imports the service repository service and a JAX-RS client and exports a
 * test artifact type service. register adds six task factories to sourceManagerFactory, all with
 * priority 2.0. The start and ensure environment tasks share one factory class and receive the
 * repository service and the client. The refresh task's factory receives the exported type
 * service. The xUML ports and build-repository tasks use simple factories, and the send-repository
 * task uses a REST factory with the client.
 */
package com.elrorio.pas.compiler.dev.module;

import ch.e2e.builder.compiler.build.tasks.rest.RestTask;
import ch.e2e.builder.compiler.build.tasks.source.SimpleTaskFactory;
import ch.e2e.builder.compiler.serviceRepository.ServiceRepositoryService;

import com.elrorio.pas.compiler.core.CompilerModule;
import com.elrorio.pas.compiler.dev.api.artifacts.TestArtifactTypeService;
import com.elrorio.pas.compiler.dev.module.tasks.DevEnsureEnvironmentTask;
import com.elrorio.pas.compiler.dev.module.tasks.DevEnvironmentTask;
import com.elrorio.pas.compiler.dev.module.tasks.DevRefreshTestArtifactsTask;
import com.elrorio.pas.compiler.dev.module.tasks.DevStartEnvironmentTask;
import com.elrorio.pas.compiler.dev.module.tasks.xuml.BuildDevRepositoryTask;
import com.elrorio.pas.compiler.dev.module.tasks.xuml.DevXumlPortsTask;
import com.elrorio.pas.compiler.dev.module.tasks.xuml.DevXumlSendRepositoryTask;
import com.elrorio.pas.module.Export;
import com.elrorio.pas.module.Import;
import com.elrorio.pas.module.RegisterContext;

import javax.ws.rs.client.Client;

public class DevStackModule extends CompilerModule {

    @Import
    ServiceRepositoryService serviceRepositoryService;
    @Import
    Client client;

    @Export
    TestArtifactTypeService testArtifactTypeService = new TestArtifactTypeService();


    @Override
    public void register(RegisterContext registerContext) throws Exception {
        registerTasks();
    }

    private void registerTasks() {
        // DevEnvironmentTaskFactory is given the concrete task class to build, so the start and
        // ensure tasks are told apart only by the class passed in.
        sourceManagerFactory.addTaskFactory(new DevEnvironmentTask.DevEnvironmentTaskFactory(DevStartEnvironmentTask.class, serviceRepositoryService, client, 2.0));
        sourceManagerFactory.addTaskFactory(new DevEnvironmentTask.DevEnvironmentTaskFactory(DevEnsureEnvironmentTask.class, serviceRepositoryService, client, 2.0));
        sourceManagerFactory.addTaskFactory(new DevRefreshTestArtifactsTask.Factory(testArtifactTypeService, 2.0));
        sourceManagerFactory.addTaskFactory(new SimpleTaskFactory(DevXumlPortsTask.class, 2.0));
        sourceManagerFactory.addTaskFactory(new RestTask.Factory(DevXumlSendRepositoryTask.class, client, 2.0));
        sourceManagerFactory.addTaskFactory(new SimpleTaskFactory(BuildDevRepositoryTask.class, 2.0));
    }
}
