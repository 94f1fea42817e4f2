package com.elrorio.pas.compiler.dev.module.tasks;

/**
 * The outcome of a health check of a development stack: healthy, or the reason why not.
 */
public class HealthCheckResult {

    public boolean healthy;
    private final String message;

    /**
     * Healthy.
     */
    public HealthCheckResult() {
        this((String) null);
    }

    /**
     * Healthy when the message is null, else unhealthy for the reason given.
     */
    public HealthCheckResult(String message) {
        this.healthy = message == null;
        this.message = message;
    }

    public HealthCheckResult(Exception e) {
        this(String.valueOf(e.getMessage()));
    }

    @Override
    public String toString() {
        return healthy ? "healthy" : message;
    }
}
