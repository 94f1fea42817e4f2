/*
 * Base for dev tasks that talk to the dev Angular container. Requests go to that container's
 * service path and use POST unless a subclass overrides the method. They wait on the compiler
 * config and the "dev.ensure.environment" task.
 */
package com.elrorio.pas.compiler.angular.base.tasks.dev;

import ch.e2e.builder.compiler.build.tasks.constants.Files;
import ch.e2e.builder.compiler.build.tasks.source.SourceManager;
import ch.e2e.builder.compiler.serviceRepository.stack.DevContainerType;

import com.elrorio.pas.compiler.dev.common.tasks.DevTask;

import java.util.Set;

import javax.ws.rs.HttpMethod;
import javax.ws.rs.client.Client;

public abstract class DevAngularTask extends DevTask {

    public DevAngularTask(SourceManager sourceManager, String id, Client client) {
        super(sourceManager, id, client);
    }

    @Override
    protected Set<String> getSourceSet() {
        final Set<String> result = super.getSourceSet();
        result.add(Files.compiler_config_xml);

        // Listed as a source so the environment task runs before any dev Angular request.
        result.add("dev.ensure.environment");
        return result;
    }

    @Override
    protected String getBaseUrl() {
        // Builds the base URL from the service path of the container of the Angular type.
        return getDevServicePath(getDevContainer(DevContainerType.ANGULAR));
    }

    @Override
    protected String getMethod() {
        return HttpMethod.POST;
    }
}
