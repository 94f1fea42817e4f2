package ch.e2e.builder.compiler.utils;

import java.util.Map;
import java.util.stream.Collectors;

/**
 * Settings read from the environment, then from the system properties, then the given default.
 */
public class EnvUtils {

    private static String get(String name) {
        String value = System.getenv(name);
        return value != null ? value : System.getProperty(name);
    }

    public static String get(String name, String defaultValue) {
        String value = get(name);
        return value != null ? value : defaultValue;
    }

    public static boolean get(String name, boolean defaultValue) {
        String value = get(name);
        return value != null ? Boolean.parseBoolean(value.trim()) : defaultValue;
    }

    public static int get(String name, int defaultValue) {
        String value = get(name);
        return value != null ? Integer.parseInt(value.trim()) : defaultValue;
    }

    /**
     * The entries whose key starts with the prefix, with the prefix removed from the key.
     */
    public static Map<String, String> selectEnv(String prefix, Map<String, String> env) {
        return env.entrySet().stream()
                .filter(entry -> entry.getKey().startsWith(prefix))
                .collect(Collectors.toMap(entry -> entry.getKey().substring(prefix.length()), Map.Entry::getValue));
    }
}
