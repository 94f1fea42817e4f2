/*
 * One error entry from the compiler service's JSON answer, read by Jackson. Unknown JSON
 * properties are skipped, and fields absent from the JSON stay null.
 */
package com.elrorio.pas.compiler.core.tasks.external;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.util.Map;

/**
 * One error of the answer of the compiler service.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class ExternalTaskResultError {
    private String type;
    private String code;
    /**
     * Named values of the error; null when the answer has none.
     */
    private Map<String, String> parameters;
    private String message;
    private String taskId;
    private String originalElement;

    public String getType() {
        return type;
    }

    public String getCode() {
        return code;
    }

    public Map<String, String> getParameters() {
        return parameters;
    }

    public String getMessage() {
        return message;
    }

    public String getTaskId() {
        return taskId;
    }

    public String getOriginalElement() {
        return originalElement;
    }
}
