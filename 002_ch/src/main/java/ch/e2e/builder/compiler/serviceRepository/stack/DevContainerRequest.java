/*
 * Builder for one container of a development stack. Its type is fixed at construction, and the
 * fluent calls add ports, labels and environment entries, which the getters then expose as the
 * same live collections.
 */
package ch.e2e.builder.compiler.serviceRepository.stack;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * One container of a development stack to create.
 */
public class DevContainerRequest {

    private DevContainerType type;
    private List<Integer> ports = new ArrayList<>();
    private Map<String, String> labels = new HashMap<>();
    private Map<String, String> env = new HashMap<>();

    public DevContainerRequest(DevContainerType type) {
        this.type = type;
    }

    public DevContainerRequest ports(List<Integer> ports) {
        // A null list adds nothing. Repeated calls append, so ports([8080]) then ports([8081])
        // gives [8080, 8081].
        if (ports != null) {
            this.ports.addAll(ports);
        }
        return this;
    }

    public DevContainerRequest label(String key, String value) {
        // A repeated key keeps the last value.
        labels.put(key, value);
        return this;
    }

    public DevContainerRequest env(Map<String, String> env) {
        if (env != null) {
            this.env.putAll(env);
        }
        return this;
    }

    public DevContainerType getType() {
        return type;
    }

    public List<Integer> getPorts() {
        return ports;
    }

    public Map<String, String> getLabels() {
        return labels;
    }

    public Map<String, String> getEnv() {
        return env;
    }
}
