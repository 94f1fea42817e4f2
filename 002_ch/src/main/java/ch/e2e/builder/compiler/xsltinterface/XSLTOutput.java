package ch.e2e.builder.compiler.xsltinterface;

import ch.e2e.builder.base.error.XSLTErrorHandler;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The error handlers of running stylesheets, by the task id passed to the stylesheet as parameter
 * taskId.
 */
public class XSLTOutput {

    private static final Map<String, XSLTErrorHandler> errorHandlers = new ConcurrentHashMap<>();

    public static XSLTErrorHandler addXsltErrorHandler(String taskId) {
        XSLTErrorHandler errorHandler = new XSLTErrorHandler();
        errorHandlers.put(taskId, errorHandler);
        return errorHandler;
    }

    public static void removeXsltErorHandler(String taskId) {
        errorHandlers.remove(taskId);
    }
}
