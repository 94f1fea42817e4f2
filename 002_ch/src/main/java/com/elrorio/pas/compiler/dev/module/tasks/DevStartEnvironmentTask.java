/*
 * Replaces the project's dev stack. It first deletes every stack the service repository lists for
 * the project id, which is the project folder name. It then creates a new stack with the xUML
 * ports from "dev.xuml.ports.xml", the Keycloak and OpenSearch settings, the project and profile
 * ids from the project file, and environment variables selected by prefix. The response, or the
 * error raised while creating the stack, is stored as the JSON document and as XML in the
 * destination file, which the ensure and refresh tasks read. Creation failures are reported only
 * as warnings. isUpToDate also requires that exactly one stack exists for the project.
 */
package com.elrorio.pas.compiler.dev.module.tasks;

import ch.e2e.builder.compiler.build.BuildException;
import ch.e2e.builder.compiler.build.tasks.Logging;
import ch.e2e.builder.compiler.build.tasks.constants.Files;
import ch.e2e.builder.compiler.build.tasks.error.TaskWarning;
import ch.e2e.builder.compiler.build.tasks.source.JsonDocumentSource;
import ch.e2e.builder.compiler.build.tasks.source.SourceManager;
import ch.e2e.builder.compiler.build.utils.JaxbUtils;
import ch.e2e.builder.compiler.document.json.xuml.XumlProject;
import ch.e2e.builder.compiler.serviceRepository.DevStackRemover;
import ch.e2e.builder.compiler.serviceRepository.ServiceRepositoryService;
import ch.e2e.builder.compiler.serviceRepository.stack.DevStackOptions;
import ch.e2e.builder.compiler.serviceRepository.stack.DevStackResponse;
import ch.e2e.builder.compiler.utils.EnvUtils;

import com.elrorio.pas.compiler.dev.api.DevStartEnvironment;
import com.elrorio.pas.compiler.dev.module.tasks.xuml.DevXumlPortsTask;

import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;

import javax.ws.rs.ClientErrorException;
import javax.ws.rs.client.Client;
import javax.ws.rs.core.Response;

public class DevStartEnvironmentTask extends DevEnvironmentTask {

    private final static String PROJECT_ID_ENV_KEY = "PROJECT_ID";
    private static final String PROFILE_ID_ENV_KEY = "PROFILE_ID";

    private final static String OPENSEARCH_HOSTS_ENV_KEY = "OPENSEARCH_HOSTS";
    /**
     * The OpenSearch settings are read once from the process environment, default to empty, and
     * are passed to the stack under the same names.
     */
    private final static String OPENSEARCH_HOSTS = EnvUtils.get("OPENSEARCH_HOSTS", "");

    private final static String OPENSEARCH_USER_ENV_KEY = "OPENSEARCH_USER";
    private final static String OPENSEARCH_USER = EnvUtils.get("OPENSEARCH_USER", "");

    private final static String OPENSEARCH_PASSWORD_ENV_KEY = "OPENSEARCH_PASSWORD";
    private final static String OPENSEARCH_PASSWORD = EnvUtils.get("OPENSEARCH_PASSWORD", "");

    /**
     * Keycloak address and realm, each taken from the environment with a built-in default when
     * unset.
     */
    public static final String KEYCLOAK_URI = EnvUtils.get("KEYCLOAK_URI", "http://pas-keycloak:8080/pas/keycloak");
    private static final String KEYCLOAK_REALM = EnvUtils.get("KEYCLOAK_REALM", "PAS");


    /**
     * Environment variables of this process are picked out by these prefixes through
     * EnvUtils.selectEnv and passed to the xUML and Angular containers respectively.
     */
    public static final String XUML_DEVCONTAINER_ENV_KEY_PREFIX = "XUML_DEVCONTAINER_";
    public static final String NG_DEVCONTAINER_ENV_KEY_PREFIX = "NG_DEVCONTAINER_";


    public static Boolean select(String id) {
        return id.equals("dev.start.environment");
    }

    public DevStartEnvironmentTask(SourceManager sourceManager, String id, ServiceRepositoryService repositoryService, Client client) {
        super(sourceManager, id, repositoryService, client);
    }

    @Override
    protected Set<String> getSourceSet() {
        Set<String> result = super.getSourceSet();
        // The ports task and the project file are sources, so they build first and can be read
        // through the source manager.
        result.add("dev.xuml.ports.xml");
        result.add(Files.project_xml);
        return result;
    }

    @Override
    protected void executeTask(int dependencyLevel) throws BuildException {
        // Old stacks are removed before the new one is created, so that the one-stack check in
        // isUpToDate can pass on a later build.
        removeOldDevStacks();
        createNewDevStack();
    }

    private void removeOldDevStacks() {
        try {
            List<DevStackRemover> stackRemovers = //
                    Arrays.stream(repositoryService.getDevStacksForProject(getProjectId())) //
                            .map(devStack -> new DevStackRemover(devStack, repositoryService)) //
                            .collect(Collectors.toList());

            for (DevStackRemover stackRemover : stackRemovers) {
                try {
                    Response response = stackRemover.getResponse();
                    Response.StatusType statusInfo = response.getStatusInfo();
                    // Any 2xx status or 404 is accepted without a warning. Example: 204 gives
                    // 204/100 == 2, so there is no warning, while 500 is logged.
                    if ((statusInfo.getStatusCode() / 100 != 2) && (statusInfo.getStatusCode() != 404)) {
                        Logging.logger.warning(String.format("Failed to remove old dev stack '%s' (%d - %s)", //
                                stackRemover.getDevStackId(), statusInfo.getStatusCode(), statusInfo.getReasonPhrase()));
                    }
                } catch (Exception e) {
                    // A failure removing one stack is logged, and the loop continues with the next
                    // stack.
                    Logging.logger.warning(String.format("Failed to remove old dev stacks '%s' (%s)", //
                            stackRemover.getDevStackId(), e.getMessage()));
                }
            }
        } catch (Exception e) {
            // A failure while listing the stacks is only logged, and stack creation still goes
            // ahead.
            Logging.logger.warning(String.format("Failed to remove old dev stacks for project '%s'", getProjectId()));
        }
    }

    private void createNewDevStack() {
        DevStartEnvironment.Result result = new DevStartEnvironment.Result();
        try {
            XumlProject project = getProject();
            // The full process environment is passed to selectEnv, which does the prefix
            // filtering.
            Map<String, String> env = System.getenv();
            DevStackOptions options = new DevStackOptions() //
                    .setXumlPorts(getDevXumlPorts()) //
                    .env("KEYCLOAK_URI", KEYCLOAK_URI) //
                    .env("KEYCLOAK_REALM", KEYCLOAK_REALM) //
                    .env(PROJECT_ID_ENV_KEY, project.getProjectId()) //
                    .env(PROFILE_ID_ENV_KEY, project.getProfileId()) //
                    .env(OPENSEARCH_HOSTS_ENV_KEY, OPENSEARCH_HOSTS) //
                    .env(OPENSEARCH_USER_ENV_KEY, OPENSEARCH_USER) //
                    .env(OPENSEARCH_PASSWORD_ENV_KEY, OPENSEARCH_PASSWORD) //
                    .xumlEnv(EnvUtils.selectEnv(XUML_DEVCONTAINER_ENV_KEY_PREFIX, env)) //
                    .angularEnv(EnvUtils.selectEnv(NG_DEVCONTAINER_ENV_KEY_PREFIX, env));
            result.setDevStackResponse(repositoryService.createDevStack(getProjectId(), options));
        } catch (ClientErrorException e) {
            // ClientErrorException covers 4xx responses. A 429 gets warning DEVSTACK0003, and any
            // other 4xx gets DEVSTACK0002.
            if (e.getResponse().getStatus() == 429) {
                getErrorHandler().warning(new TaskWarning("DEVSTACK0003"));
            } else{
                getErrorHandler().warning(new TaskWarning("DEVSTACK0002"));
            }
            result.setError(e);
            Logging.logger.info(String.format("%s - Exception while creating new devstack: %s", getId(), e.getMessage()));
        } catch (Exception e) {
            getErrorHandler().warning(new TaskWarning("DEVSTACK0002"));
            // The failure is stored in the result, where the ensure task turns it into a build
            // error.
            result.setError(e);
            Logging.logger.info(String.format("%s - Exception while creating new devstack: %s", getId(), e.getMessage()));
        } finally {
            // The finally block writes the document and the XML file for success and failure
            // alike.
            jsonDocument = result;
            JaxbUtils.marshalXml(result, getDestinationFile());
        }
    }

    private List<Integer> getDevXumlPorts() {
        // Reads the port list from the "dev.xuml.ports.xml" task's document, cast to
        // DevXumlPortsTask.
        return ((DevXumlPortsTask) getSourceManager().getSource("dev.xuml.ports.xml")).getJsonDocument(DevXumlPortsTask.Result.class).getPorts();
    }


    private String getProjectId() {
        return getSourceManager().getProjectFolder().getName();
    }

    private XumlProject getProject() {
        return ((JsonDocumentSource) getSourceManager().getSource(Files.project_xml)).getJsonDocument(XumlProject.class);
    }

    /**
     * Also checks that exactly one dev stack exists for the project.
     */
    @Override
    public boolean isUpToDate() {
        // Because of short-circuit evaluation, the service repository is queried only when the
        // base check passes and no errors were recorded.
        return super.isUpToDate() && !getErrorHandler().hasErrors() && checkHealth().healthy;
    }

    private HealthCheckResult checkHealth() {
        try {
            String projectId = getProjectId();
            DevStackResponse[] devStacks = repositoryService.getDevStacksForProject(projectId);
            String message = null;
            // Exactly one stack leaves the message null. Zero stacks and more than one stack each
            // set a message that names the project.
            if (devStacks.length == 0) {
                message = String.format("No dev stack found for project '%s'", projectId);
            } else if (devStacks.length > 1) {
                message = String.format("More than one dev stack found for project '%s'", projectId);
            }
            return new HealthCheckResult(message);
        } catch (Exception e) {
            // An exception from the repository is wrapped in the result instead of thrown, so
            // isUpToDate itself does not throw here.
            return new HealthCheckResult(e);
        }
    }
}
