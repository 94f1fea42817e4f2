/*
 * Collects settings for a development stack through fluent calls; the environment for both
 * containers and each container's own environment stay in separate maps that nothing here merges.
 */
package ch.e2e.builder.compiler.serviceRepository.stack;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Settings of a development stack: the ports of the xUML container, the environment of both
 * containers and the environment of each.
 */
public class DevStackOptions {

    private List<Integer> xumlPorts = new ArrayList<>();
    private Map<String, String> env = new HashMap<>();
    private Map<String, String> xumlEnv = new HashMap<>();
    private Map<String, String> angularEnv = new HashMap<>();

    public DevStackOptions setXumlPorts(List<Integer> xumlPorts) {
        // Replaces the list rather than adding to it, and stores the caller's list itself.
        this.xumlPorts = xumlPorts;
        return this;
    }

    public DevStackOptions env(String key, String value) {
        env.put(key, value);
        return this;
    }

    public DevStackOptions xumlEnv(Map<String, String> xumlEnv) {
        // Merges into the current map, with later keys overwriting earlier ones; the argument must
        // not be null, as putAll would throw.
        this.xumlEnv.putAll(xumlEnv);
        return this;
    }

    public DevStackOptions angularEnv(Map<String, String> angularEnv) {
        this.angularEnv.putAll(angularEnv);
        return this;
    }

    public List<Integer> getXumlPorts() {
        return xumlPorts;
    }

    public Map<String, String> getEnv() {
        return env;
    }

    public Map<String, String> getXumlEnv() {
        return xumlEnv;
    }

    public Map<String, String> getAngularEnv() {
        return angularEnv;
    }
}
