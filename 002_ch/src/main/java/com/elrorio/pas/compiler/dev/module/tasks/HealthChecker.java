package com.elrorio.pas.compiler.dev.module.tasks;

import ch.e2e.builder.compiler.serviceRepository.stack.DevContainerResponse;
import ch.e2e.builder.compiler.utils.EnvUtils;

import javax.ws.rs.client.Client;
import javax.ws.rs.core.Response;

/**
 * Asks one container of a development stack whether it is up.
 */
public class HealthChecker {

    /**
     * The path the dev containers answer health checks on.
     */
    private static final String HEALTH_PATH = EnvUtils.get("DEV_CONTAINER_HEALTH_PATH", "health");

    private final DevContainerResponse devContainer;
    private final Client client;

    public HealthChecker(DevContainerResponse devContainer, Client client) {
        this.devContainer = devContainer;
        this.client = client;
    }

    /**
     * GET on the health path of the container; the caller closes the response.
     */
    public Response getResponse() {
        return client.target(String.format("http://%s:%s", devContainer.getHostname(), devContainer.getPort()))
                .path(HEALTH_PATH)
                .request()
                .get();
    }

    public HealthCheckResult newHealthCheckResult(String message) {
        return new HealthCheckResult(String.format("%s container %s:%s: %s", devContainer.getType(), devContainer.getHostname(), devContainer.getPort(), message));
    }

    public HealthCheckResult newHealthCheckResult(Exception e) {
        return newHealthCheckResult(String.valueOf(e.getMessage()));
    }
}
