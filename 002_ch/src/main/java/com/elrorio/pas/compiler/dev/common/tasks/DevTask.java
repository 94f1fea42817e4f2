/*
 * Base class for the dev-stack REST tasks. Each request sends an empty JSON object as its body.
 * Every response first writes the current time into the task's destination file. Any response that
 * is not 2xx is then reported as a task error and logged. isUpToDate also requires that no errors
 * were recorded. Two helpers find a container of a given type in the dev stack held by the
 * "dev.start.environment" source and build a plain http address for that container.
 */
package com.elrorio.pas.compiler.dev.common.tasks;

import ch.e2e.builder.compiler.build.tasks.Logging;
import ch.e2e.builder.compiler.build.tasks.error.TaskError;
import ch.e2e.builder.compiler.build.tasks.rest.RestTask;
import ch.e2e.builder.compiler.build.tasks.source.JsonDocumentSource;
import ch.e2e.builder.compiler.build.tasks.source.SourceManager;
import ch.e2e.builder.compiler.serviceRepository.stack.DevContainerResponse;
import ch.e2e.builder.compiler.serviceRepository.stack.DevContainerType;
import ch.e2e.builder.compiler.serviceRepository.stack.DevStackResponse;

import com.fasterxml.jackson.databind.JsonNode;
import com.elrorio.pas.compiler.dev.api.DevStartEnvironment;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardOpenOption;
import java.util.Date;
import java.util.HashMap;

import javax.ws.rs.client.Client;
import javax.ws.rs.client.Entity;
import javax.ws.rs.core.MediaType;
import javax.ws.rs.core.Response;

public abstract class DevTask extends RestTask {


    public DevTask(SourceManager sourceManager, String id, Client client) {
        super(sourceManager, id, client);
    }

    @Override
    protected Entity<?> getEntity() {
        // Every request body is an empty JSON object unless a subclass overrides this method.
        return Entity.json("{}");
    }

    @Override
    protected void handleResponse(Response response) {
        try {
            try {
                // The time marker is written before the status check, so it is refreshed even when
                // the request failed. A failure while writing it is only logged and does not skip
                // the error reporting below.
                Path file = getDestinationFile().toPath();
                Files.createDirectories(file.getParent());

                // Files.write with only TRUNCATE_EXISTING does not create a missing file and
                // throws instead, so the file is created here first.
                if (Files.notExists(file)) {
                    Files.createFile(file);
                }
                Files.write(file, new Date().toString().getBytes(StandardCharsets.UTF_8), StandardOpenOption.TRUNCATE_EXISTING);
            } catch (Exception e) {
                Logging.logger.warning(String.format("%s - Exception in task: %s", getId(), e.getMessage()));
            }
            if (!isSuccessful(response)) {
                Response.StatusType statusInfo = response.getStatusInfo();
                int statusCode = statusInfo.getStatusCode();
                String statusMessage = statusInfo.getReasonPhrase();

                // The body is parsed only when it exists and its media type is compatible with
                // application/json. Its statusCode and message fields then replace the HTTP values
                // for the log line. If parsing or a field lookup fails, the values set so far are
                // kept.
                if (response.hasEntity() && response.getMediaType() != null && response.getMediaType().isCompatible(MediaType.APPLICATION_JSON_TYPE)) {
                    try {
                        JsonNode entity = response.readEntity(JsonNode.class);
                        statusCode = entity.get("statusCode").asInt();
                        statusMessage = entity.get("message").asText();
                    } catch (Exception e) {
                        // Intentionally empty
                    }
                }

                // The reported error carries the task id and the HTTP status code from the
                // response itself, not the code parsed from the JSON body.
                getErrorHandler().error(new TaskError("DEVSTACK0001", new HashMap<String, String>(){{
                    put("code", String.valueOf(statusInfo.getStatusCode()));
                    put("taskId", getId());
                }}));
                Logging.logger.warning(String
                        .format("%s - Error sending request to '%s/%s' - (%d - %s)", getId(), getBaseUrl(), getActionPath(), statusCode, statusMessage));
            }
        } catch (Exception e) {
            // Anything else thrown, such as a failure reading the status, is only logged, so
            // handleResponse itself never throws.
            Logging.logger.warning(String.format("%s - Exception in task: %s", getId(), e.getMessage()));
        }
    }

    @Override
    public boolean isUpToDate() {
        // A task that recorded errors is never up to date, so it runs again on the next build.
        return super.isUpToDate() && !getErrorHandler().hasErrors();
    }

    public DevContainerResponse getDevContainer(DevContainerType type) {
        // The "dev.start.environment" source is cast to JsonDocumentSource and its document is
        // read as a DevStartEnvironment result.
        DevStartEnvironment.Result devEnvResult = ((JsonDocumentSource) getSourceManager().getSource("dev.start.environment"))
                .getJsonDocument(DevStartEnvironment.Result.class);
        DevStackResponse devStack = devEnvResult.getDevStackResponse();
        // Only the first container of the requested type is returned. If the stack has none of
        // that type, an IllegalStateException names the stack id and the type.
        return devStack.getContainers().stream()
                .filter(devContainer -> devContainer.getType() == type)
                .findFirst()
                .orElseThrow(
                        () -> new IllegalStateException(String.format("Dev stack '%s' contains no container of type '%s'", devStack.getId(), type)));
    }

    public String getDevServicePath(DevContainerResponse devContainer) {
        return String.format("http://%s:%s", devContainer.getHostname(), devContainer.getPort());
    }

    protected boolean isSuccessful(Response response) {
        // Any 2xx status, such as 200 or 204, counts as success; 1xx, 3xx, 4xx and 5xx all count
        // as failures.
        return response.getStatusInfo().getFamily().equals(Response.Status.Family.SUCCESSFUL);
    }
}
