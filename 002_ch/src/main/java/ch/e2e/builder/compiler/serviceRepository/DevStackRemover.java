package ch.e2e.builder.compiler.serviceRepository;

import ch.e2e.builder.compiler.serviceRepository.stack.DevStackResponse;

import java.util.concurrent.ExecutionException;
import java.util.concurrent.Future;

import javax.ws.rs.core.Response;

/**
 * Removes a development stack in the background; the removal starts on construction.
 */
public class DevStackRemover {

    private final String devStackId;
    private final Future<Response> response;

    public DevStackRemover(DevStackResponse devStack, ServiceRepositoryService repositoryService) {
        this.devStackId = devStack.getId();
        this.response = repositoryService.asyncRemoveDevStack(devStack);
    }

    /**
     * Waits for the answer of the service repository.
     */
    public Response getResponse() throws InterruptedException, ExecutionException {
        return response.get();
    }

    public String getDevStackId() {
        return devStackId;
    }
}
