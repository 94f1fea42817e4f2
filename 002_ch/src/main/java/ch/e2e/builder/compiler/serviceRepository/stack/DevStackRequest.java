/*
 * Fluent list of container requests for one stack; containers are kept in the order added, and
 * duplicates are not rejected.
 */
package ch.e2e.builder.compiler.serviceRepository.stack;

import java.util.ArrayList;
import java.util.List;

/**
 * A development stack to create.
 */
public class DevStackRequest {

    private List<DevContainerRequest> containers = new ArrayList<>();

    public DevStackRequest container(DevContainerRequest container) {
        containers.add(container);
        return this;
    }

    public List<DevContainerRequest> getContainers() {
        return containers;
    }
}
