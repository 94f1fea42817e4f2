package ch.e2e.builder.compiler.xsltinterface;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Values kept by extension calls of a running stylesheet, by the task id passed to the stylesheet
 * as parameter taskId.
 */
public class Cache {

    private static final Map<String, Map<String, Object>> taskCaches = new ConcurrentHashMap<>();

    public static Map<String, Object> getTaskCache(String taskId) {
        return taskCaches.computeIfAbsent(taskId, key -> new HashMap<>());
    }

    public static void deleteTaskCaches(String taskId) {
        taskCaches.remove(taskId);
    }
}
