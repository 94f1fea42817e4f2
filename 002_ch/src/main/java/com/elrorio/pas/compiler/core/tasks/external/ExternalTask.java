/*
 * Runs a build task by sending a POST to a remote compiler service and turning the reply into
 * build errors. Factory matches task ids through its selector and creates an ExternalTask that
 * holds the client, the token manager and a URL fixed in the constructor. executeTask sends the
 * request with a bearer token. handleResponse reports errors from a 2xx or 409 body on the error
 * handler, reports a single EXT0001 error for any other status, and exceptions go to handleError.
 * isUpToDate always returns false.
 */
package com.elrorio.pas.compiler.core.tasks.external;

import ch.e2e.builder.compiler.build.BuildException;
import ch.e2e.builder.compiler.build.tasks.CacheAbleTask;
import ch.e2e.builder.compiler.build.tasks.Logging;
import ch.e2e.builder.compiler.build.tasks.error.TaskError;
import ch.e2e.builder.compiler.build.tasks.handler.Selector;
import ch.e2e.builder.compiler.build.tasks.source.SourceManager;
import ch.e2e.builder.compiler.build.tasks.source.TaskFactory;
import ch.e2e.builder.compiler.utils.TokenManager;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

import javax.ws.rs.client.Client;
import javax.ws.rs.client.WebTarget;
import javax.ws.rs.core.HttpHeaders;
import javax.ws.rs.core.MediaType;
import javax.ws.rs.core.Response;

/**
 * Calls the Compiler-Microservice Task whose taskId equals the id of this task.
 * If the ExternalTaskResult contains any errors they will be registered on the error handler.
 */
public class ExternalTask extends CacheAbleTask {

    private final Client client;
    private final String taskUrl;
    private final TokenManager tokenManager;

    public ExternalTask(SourceManager sourceManager,
                        String id,
                        Client client,
                        String serviceUrl,
                        TokenManager tokenManager,
                        String[] sources) {
        super(sourceManager, id);
        this.client = client;
        this.tokenManager = tokenManager;
        this.sources = sources;

        String encodedId;
        try {
            // Encoding keeps a slash in the id from adding path segments: "bundle/main" becomes
            // "bundle%2Fmain". UTF-8 is a charset every JVM must support, so the fallback to the
            // raw id is not expected to run.
            encodedId = URLEncoder.encode(id, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            encodedId = id;
        }

        this.taskUrl = serviceUrl + "/compiler/project/" + sourceManager.getProjectFolder().getName() + "/task/" + encodedId;
    }

    private final String sources[];

    @Override
    protected Set<String> getSourceSet() {
        // Adds the configured source ids, for bundle tasks BuildServiceTask.TASK_ID, to whatever
        // the parent class supplies.
        Set<String> sources = super.getSourceSet();
        sources.addAll(Arrays.asList(this.sources));
        return sources;
    }

    @Override
    public boolean isUpToDate() {
        // always outdated
        return false;
    }

    @Override
    protected void executeTask(int taskLevel) throws BuildException {
        WebTarget webTarget = client.target(taskUrl);
        // getQueryParams returns an empty map, so this loop adds no parameters.
        this.getQueryParams().forEach(webTarget::queryParam);

        // The response is closed by try-with-resources. The catch also receives exceptions thrown
        // inside handleResponse, such as a body that cannot be read as ExternalTaskResult, and
        // passes them to handleError.
        try (Response response = webTarget
                .request(MediaType.APPLICATION_JSON_TYPE)
                .header(HttpHeaders.AUTHORIZATION, tokenManager.getBearerTokenString())
                .build("POST").invoke()) {
            handleResponse(response);
        } catch (Exception e) {
            handleError(e);
        }
    }

    private Map<String, Object[]> getQueryParams() {
        return Collections.emptyMap();
    }

    protected void handleResponse(Response response) {
        int status = response.getStatusInfo().getStatusCode();

        // A 409 is treated like success because its body also carries the error list. Any other
        // status, for example 500, skips the body and takes the else branch.
        if (isSuccessful(response) || status == Response.Status.CONFLICT.getStatusCode()) {
            // success or conflict: the result carries the errors
            ExternalTaskResult result = response.readEntity(ExternalTaskResult.class);

            if (result.getErrors() != null) {
                result.getErrors().forEach(err -> {
                    // "FatalError" and "Warning" are matched exactly; any other type, including a
                    // different spelling, is reported as a plain error. A null type makes the
                    // string switch throw NullPointerException, which reaches handleError through
                    // executeTask.
                    switch (err.getType()) {
                        case "FatalError":
                            getErrorHandler().fatalError(new ExternalTaskFatalError(err.getCode(), err.getParameters(), err.getMessage(), err.getTaskId(), err.getOriginalElement()));
                            break;
                        case "Warning":
                            getErrorHandler().warning(new ExternalTaskWarning(err.getCode(), err.getParameters(), err.getMessage(), err.getTaskId(), err.getOriginalElement()));
                            break;
                        default:
                            getErrorHandler().error(new ExternalTaskError(err.getCode(), err.getParameters(), err.getMessage(), err.getTaskId(), err.getOriginalElement()));
                    }
                });
            }
        } else {
            String errorText = response.getStatusInfo().getReasonPhrase();
            // For a 500 reply to task "bundle/main", the parameters are code "500" and taskId
            // "bundle/main". The map is built as an anonymous HashMap subclass.
            TaskError error = new TaskError("EXT0001", new HashMap<String, String>() {{
                put("code", String.valueOf(status));
                put("taskId", getId());
            }});

            getErrorHandler().error(error);
            Logging.logger.warning(String.format("%s - Error sending request to '%s' - (%d - %s)", getId(), taskUrl, status, errorText));
        }
    }

    /**
     * Logs only the exception message but reports the exception itself to the error handler.
     */
    protected void handleError(Exception e) {
        Logging.logger.warning(String.format("%s - Error sending request to '%s' - (%s)", getId(), taskUrl, e.getMessage()));
        getErrorHandler().error(e);
    }

    /**
     * True only for status codes in the 200 to 299 range.
     */
    protected boolean isSuccessful(Response response) {
        return response.getStatusInfo().getFamily().equals(Response.Status.Family.SUCCESSFUL);
    }

    public static class Factory extends TaskFactory {
        private final Selector selector;

        private final Client client;

        private final String serviceUrl;
        private final TokenManager tokenManager;
        private final String[] sources;

        /**
         * Convenience constructor for tasks with no extra sources; it passes an empty array.
         */
        public Factory(Selector selector,
                       Client client,
                       String serviceUrl,
                       TokenManager tokenManager,
                       Double priority) {
            this(selector, client, serviceUrl, tokenManager, new String[0], priority);
        }

        public Factory(Selector selector,
                       Client client,
                       String serviceUrl,
                       TokenManager tokenManager,
                       String[] sources,
                       Double priority) {
            super(priority);
            this.selector = selector;
            this.client = client;
            this.serviceUrl = serviceUrl;
            this.tokenManager = tokenManager;
            this.sources = sources;
        }

        @Override
        public Boolean matchId(String id) {
            return selector.select(id);
        }

        @Override
        public CacheAbleTask createTask(String id, SourceManager sourceManager) {
            // Each matched id gets a new task, but every task shares this factory's client, token
            // manager and sources array.
            return new ExternalTask(sourceManager, id, client, serviceUrl, tokenManager, sources);
        }
    }
}
