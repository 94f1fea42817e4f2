package ch.e2e.builder.compiler.serviceRepository;

import ch.e2e.builder.compiler.serviceRepository.stack.DevContainerRequest;
import ch.e2e.builder.compiler.serviceRepository.stack.DevContainerType;
import ch.e2e.builder.compiler.serviceRepository.stack.DevStackOptions;
import ch.e2e.builder.compiler.serviceRepository.stack.DevStackRequest;
import ch.e2e.builder.compiler.serviceRepository.stack.DevStackResponse;
import ch.e2e.builder.compiler.utils.EnvUtils;
import ch.e2e.builder.compiler.utils.TokenManager;

import com.fasterxml.jackson.databind.JsonNode;

import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Future;

import javax.ws.rs.client.AsyncInvoker;
import javax.ws.rs.client.Client;
import javax.ws.rs.client.Entity;
import javax.ws.rs.client.Invocation;
import javax.ws.rs.client.WebTarget;
import javax.ws.rs.core.MediaType;
import javax.ws.rs.core.MultivaluedHashMap;
import javax.ws.rs.core.MultivaluedMap;
import javax.ws.rs.core.Response;
import javax.ws.rs.core.UriBuilder;

/**
 * Client for the service repository's dev-stack endpoint. Every request built here carries a
 * bearer token read from the TokenManager at the moment the request is built.
 */
public class ServiceRepositoryService {


    /**
     * Scheme, host, port and path are read once, at class load, with the given defaults. Changing
     * the environment later has no effect without a restart.
     */
    private static final String SERVICE_REPOSITORY_PROTOCOL = EnvUtils.get("SERVICE_REPOSITORY_PROTOCOL", "http");
    private static final String SERVICE_REPOSITORY_HOSTNAME = EnvUtils.get("SERVICE_REPOSITORY_HOSTNAME", "service-repository-nestjs");
    private static final int SERVICE_REPOSITORY_PORT = EnvUtils.get("SERVICE_REPOSITORY_PORT", 8080);
    private static final String SERVICE_REPOSITORY_DEV_STACK_PATH = EnvUtils.get("SERVICE_REPOSITORY_DEV_STACK_PATH", "dev-stack");


    private static final UriBuilder SERVICE_REPOSITORY_DEV_STACK_URI = UriBuilder.fromPath(SERVICE_REPOSITORY_DEV_STACK_PATH)
            .scheme(SERVICE_REPOSITORY_PROTOCOL)
            .host(SERVICE_REPOSITORY_HOSTNAME)
            .port(SERVICE_REPOSITORY_PORT);

    private final WebTarget devStackTarget;
    private final TokenManager tokenManager;
    /**
     * Label key set on both containers of every stack created by createDevStack.
     */
    public static final String DEV_STACK_LABEL_PROJECT_ID = "project.id";
    public static final String XUML_DEV_CUSTOM_LABEL_PREFIX = EnvUtils.get("XUML_DEV_CUSTOM_LABEL_PREFIX", "com.elrorio-pas.custom-label.xuml-dev.");
    public static final String ANGULAR_DEV_CUSTOM_LABEL_PREFIX = EnvUtils.get("ANGULAR_DEV_CUSTOM_LABEL_PREFIX", "com.elrorio-pas.custom-label.ng-dev.");

    /**
     * Constructor to initialize the ServiceRepositoryService with a Client and TokenManager.
     *
     * @param client       The client used for HTTP requests.
     * @param tokenManager The token manager for authentication.
     */
    public ServiceRepositoryService(Client client, TokenManager tokenManager) {
        this.devStackTarget = client.target(SERVICE_REPOSITORY_DEV_STACK_URI);
        this.tokenManager = tokenManager;
    }

    /**
     * Triggers the creation of a dev stack.
     */
    public DevStackResponse createDevStack(String projectId, DevStackOptions devStackOptions) {
        // Only the xUML container gets ports. For both containers the shared env is passed before
        // the container-specific env.
        final DevContainerRequest xumlContainer = new DevContainerRequest(DevContainerType.XUML)
                .ports(devStackOptions.getXumlPorts())
                .label(DEV_STACK_LABEL_PROJECT_ID, projectId)
                .env(devStackOptions.getEnv())
                .env(devStackOptions.getXumlEnv());

        final DevContainerRequest angularContainer = new DevContainerRequest(DevContainerType.ANGULAR)
                .label(DEV_STACK_LABEL_PROJECT_ID, projectId)
                .env(devStackOptions.getEnv())
                .env(devStackOptions.getAngularEnv());

        final DevStackRequest request = new DevStackRequest()
                .container(xumlContainer)
                .container(angularContainer);

        // Posts to the collection itself, because the no-arg builder uses an empty path segment.
        return newInvocationBuilder()
                .post(Entity.entity(request, MediaType.APPLICATION_JSON_TYPE), DevStackResponse.class);
    }

    /**
     * Retrieves the details of the given dev stack.
     *
     * @param devStack The dev stack to retrieve.
     * @return The response containing the dev stack details.
     */
    public DevStackResponse getDevStack(final DevStackResponse devStack) {
        return getDevStack(devStack.getId());
    }

    /**
     * Retrieves the details of the given dev stack.
     *
     * @param devStack The dev stack to retrieve.
     * @param fetchMeta If true, includes additional metadata in the response.
     * @return The response containing the dev stack details.
     */
    public DevStackResponse getDevStack(final DevStackResponse devStack, final boolean fetchMeta) {
        return getDevStack(devStack.getId(), fetchMeta);
    }

    /**
     * Retrieves the details of a specific dev stack by its ID.
     *
     * @param id The ID of the dev stack to retrieve.
     * @return The response containing the dev stack details.
     */
    public DevStackResponse getDevStack(final String id) {
        return getDevStack(id, false);
    }

    /**
     * Retrieves the details of a specific dev stack by its ID.
     *
     * @param id The ID of the dev stack to retrieve.
     * @param fetchMeta If true, includes additional metadata in the response.
     * @return The response containing the dev stack details.
     */
    public DevStackResponse getDevStack(final String id, final boolean fetchMeta) {
        // fetchMeta is always sent, even when false, so the query reads fetchMeta=false rather
        // than leaving the parameter out.
        final MultivaluedHashMap<String, Object> queryParams = new MultivaluedHashMap<>();
        queryParams.add("fetchMeta", fetchMeta);
        return newInvocationBuilder(id, queryParams)
                .get(DevStackResponse.class);
    }

    /**
     * Removes the given dev stack.
     *
     * @param devStack The dev stack to remove.
     */
    public void removeDevStack(final DevStackResponse devStack) {
        removeDevStack(devStack.getId());
    }

    /**
     * Removes a specific dev stack by its ID.
     *
     * @param id The ID of the dev stack to remove.
     */
    public void removeDevStack(final String id) {
        // The typed JAX-RS delete throws on a non-success status. The parsed body is discarded.
        newInvocationBuilder(id).delete(JsonNode.class);
    }

    /**
     * Asynchronously removes the given dev stack.
     *
     * @param devStack The dev stack to remove.
     * @return A future representing the response of the remove operation.
     */
    public Future<Response> asyncRemoveDevStack(final DevStackResponse devStack) {
        return asyncRemoveDevStack(devStack.getId());
    }

    /**
     * Asynchronously removes a specific dev stack by its ID.
     *
     * @param devStackId The ID of the dev stack to remove.
     * @return A future representing the response of the remove operation.
     */
    public Future<Response> asyncRemoveDevStack(final String devStackId) {
        // The future yields the raw Response and its status is not checked here, so the caller
        // must inspect it.
        return newAsyncInvocationBuilder(devStackId, NO_QUERY_PARAMS).delete();
    }


    /**
     * Retrieves all dev stacks that have a container belonging to the given project.
     *
     * @param projectId The ID of the project.
     * @return An array of DevStackResponse containing the matching dev stacks.
     */
    public DevStackResponse[] getDevStacksForProject(final String projectId) {
        // All stacks are fetched and then filtered on the client side. A container whose project
        // id is null never matches. projectId must not be null once any stack has a container.
        return Arrays.stream(getDevStacks())
                .filter(stack -> stack.getContainers().stream().anyMatch(container -> projectId.equals(container.getProjectId())))
                .toArray(DevStackResponse[]::new);
    }


    /**
     * Retrieves all dev stacks.
     *
     * @return An array of DevStackResponse containing details of all dev stacks.
     */
    public DevStackResponse[] getDevStacks() {
        return newInvocationBuilder()
                .get(DevStackResponse[].class);
    }

    /**
     * Creates an invocation builder for the dev stack endpoint.
     *
     * @return The invocation builder for requests to the dev stack endpoint.
     */
    private Invocation.Builder newInvocationBuilder() {
        // An empty path addresses the dev-stack collection rather than a single stack.
        return newInvocationBuilder("");
    }

    /**
     * This map is shared by every call that has no query parameters, so nothing may ever be added
     * to it.
     */
    private static final MultivaluedHashMap<String, Object> NO_QUERY_PARAMS = new MultivaluedHashMap<>();

    /**
     * Creates an invocation builder for a specific dev stack path.
     *
     * @param path The path segment of the dev stack.
     * @return The invocation builder for requests to the specified dev stack path.
     */
    private Invocation.Builder newInvocationBuilder(final String path) {
        return newInvocationBuilder(path, NO_QUERY_PARAMS);
    }

    /**
     * Creates an invocation builder with query parameters for the specified path and parameters.
     *
     * @param path       The path segment of the dev stack.
     * @param queryParams The query parameters to be added to the request.
     * @return The invocation builder for requests to the specified dev stack path.
     */
    private Invocation.Builder newInvocationBuilder(final String path, MultivaluedMap<String, Object> queryParams) {
        // WebTarget is immutable, so each query parameter yields a new target
        WebTarget target = devStackTarget.path(path);
        // Each value of a multi-valued key becomes its own repeated query parameter, in list
        // order.
        for (Map.Entry<String, List<Object>> entry : queryParams.entrySet()) {
            for (Object value : entry.getValue()) {
                target = target.queryParam(entry.getKey(), value);
            }
        }
        // The token is fetched for each new builder, so a builder that is kept and reused would
        // still send the old token.
        return target
                .request(MediaType.APPLICATION_JSON_TYPE)
                .header("Authorization", tokenManager.getBearerTokenString());
    }

    /**
     * Creates an asynchronous invoker for the specified dev stack path.
     *
     * @param path The path segment of the dev stack.
     * @param queryParams The query parameters to be added to the request.
     * @return The asynchronous invoker for requests to the specified dev stack path.
     */
    private AsyncInvoker newAsyncInvocationBuilder(final String path, MultivaluedMap<String, Object> queryParams) {
        // Uses the same path, query and Authorization header as the synchronous builder.
        return newInvocationBuilder(path, queryParams).async();
    }
}
