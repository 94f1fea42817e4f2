/*
 * Runs on every build to check that the dev stack created by "dev.start.environment" can be
 * reached. It reads that task's result and, if the result holds no error, polls the service
 * repository for the stack. It probes each container's health about once a second, up to
 * STARTUP_TIMEOUT attempts. The result is stored as this task's JSON document and marshalled as
 * XML to its destination file, with a health-check time on success or an error otherwise. All
 * failures are reported to the error handler as errors.
 */
package com.elrorio.pas.compiler.dev.module.tasks;

import ch.e2e.builder.compiler.build.BuildException;
import ch.e2e.builder.compiler.build.tasks.Logging;
import ch.e2e.builder.compiler.build.tasks.source.SourceManager;
import ch.e2e.builder.compiler.build.utils.JaxbUtils;
import ch.e2e.builder.compiler.serviceRepository.ServiceRepositoryService;
import ch.e2e.builder.compiler.serviceRepository.stack.DevStackResponse;
import ch.e2e.builder.compiler.utils.EnvUtils;

import com.elrorio.pas.compiler.dev.api.DevStartEnvironment;

import java.util.Date;
import java.util.List;
import java.util.Set;
import java.util.stream.Collectors;

import javax.ws.rs.client.Client;
import javax.ws.rs.core.Response;

public class DevEnsureEnvironmentTask extends DevEnvironmentTask {

    /**
     * Number of polling attempts, each followed by a one-second wait, so the default of 20 allows
     * about 20 seconds.
     */
    private final static int STARTUP_TIMEOUT = EnvUtils.get("xuml_development_service_startup_timeout", 20); // seconds

    public static Boolean select(String id) {
        return id.equals("dev.ensure.environment");
    }


    public DevEnsureEnvironmentTask(SourceManager sourceManager, String id, ServiceRepositoryService repositoryService, Client client) {
        super(sourceManager, id, repositoryService, client);
    }

    @Override
    protected Set<String> getSourceSet() {
        Set<String> sourceSet = super.getSourceSet();
        // Adding the start task as a source makes it build first and makes its result available
        // through sourceManager.
        sourceSet.add("dev.start.environment");
        return sourceSet;
    }

    @Override
    protected void executeTask(int dependencyLevel) throws BuildException {
        DevStartEnvironmentTask task = (DevStartEnvironmentTask) sourceManager.getSource("dev.start.environment");
        DevStartEnvironment.Result result = task.getJsonDocument(DevStartEnvironment.Result.class);

        // If the start task has no result, a new result holding an error is built, so a document
        // is still written below.
        if (result == null) {
            result = new DevStartEnvironment.Result();
            result.setError(new BuildException("No result from dev.start.environment"));
            getErrorHandler().error(result.getError());
        } else {
            // An error from the start task is reported again as this task's error, and no health
            // check runs.
            if (result.getError() != null) {
                getErrorHandler().error(result.getError());
            } else {
                try {
                    checkHealth(dependencyLevel, result);
                } catch (InterruptedException e) {
                    // Stop waiting when interrupted
                    Thread.currentThread().interrupt();
                    result.setError(new BuildException("Interrupted while waiting for development stack health check"));
                    getErrorHandler().error(result.getError());
                }
            }
        }

        // The document and the XML file are written on every path, including errors, so readers
        // always find a result.
        jsonDocument = result;
        JaxbUtils.marshalXml(result, getDestinationFile());
    }

    /**
     * {@link DevEnsureEnvironmentTask} __must__ always be executed.
     */
    @Override
    public boolean isUpToDate() {
        return false;
    }

    private void checkHealth(int dependencyLevel, DevStartEnvironment.Result result) throws InterruptedException {
        // The lock is local, so nothing else can notify it. wait(1000) therefore acts as a
        // one-second sleep that an interrupt can end early.
        final Object lock = new Object();
        HealthCheckResult healthCheckResult = null;
        String devStackId = result.getDevStackResponse().getId();

        synchronized (lock) {
            // The loop also ends when compileControl asks to abort. Example: with a timeout of 3
            // and a stack that never becomes healthy, there are three checks and three waits, then
            // the error below with the last result. With zero attempts, that last result is logged
            // as null.
            for (int i = 0; (i < STARTUP_TIMEOUT) && !compileControl.shouldAbortTask(getTaskInfo(), dependencyLevel); i++) {
                Logging.logger.info(String.format("try access development stack '%s' ...", devStackId));
                healthCheckResult = checkHealth(devStackId);
                if (healthCheckResult.healthy) {
                    // On success, the health-check time is stamped and the method returns without
                    // reporting anything.
                    result.setHealthCheck(new Date());
                    return;
                }
                lock.wait(1000); // wait one second
            }
        }
        Logging.logger.warning(String.format("development stack '%s' could not be reached (%s)", devStackId, healthCheckResult));
        getErrorHandler().error(new BuildException(String.format("Development stack '%s' could not be reached (%s)", devStackId, healthCheckResult)));
    }

    private HealthCheckResult checkHealth(String devStackId) {
        try {
            // Any exception while looking up the stack becomes a result carrying that exception,
            // so the polling loop keeps trying.
            return checkContainersHealth(repositoryService.getDevStack(devStackId));
        } catch (Exception e) {
            return new HealthCheckResult(e);
        }
    }

    private HealthCheckResult checkContainersHealth(DevStackResponse devStack) {
        List<HealthChecker> healthCheckers = devStack.getContainers().stream() //
                .map(devContainerResponse -> new HealthChecker(devContainerResponse, client)). //
                collect(Collectors.toList());

        // Containers are probed in order. The first non-200 status or exception stops the loop and
        // returns a result for that container. The no-argument result is returned only when every
        // container answers 200, which includes a stack with no containers.
        for (HealthChecker healthChecker : healthCheckers) {
            // The try-with-resources block closes each health response after its status is read.
            try (Response response = healthChecker.getResponse()) {
                if (response.getStatus() != 200) {
                    Response.StatusType status = response.getStatusInfo();
                    return healthChecker.newHealthCheckResult(String.format("%d - %s", status.getStatusCode(), status.getReasonPhrase()));
                }
            } catch (Exception e) {
                return healthChecker.newHealthCheckResult(e);
            }
        }
        return new HealthCheckResult();
    }
}
