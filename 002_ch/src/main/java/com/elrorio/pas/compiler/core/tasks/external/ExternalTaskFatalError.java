/*
 * Fatal variant of ExternalTaskError, marked with BuilderFatalError. ExternalTask creates it for
 * service errors typed "FatalError", and it differs from its parent only in returning 1024 from
 * getType.
 */
package com.elrorio.pas.compiler.core.tasks.external;

import ch.e2e.builder.base.error.BuilderFatalError;

import java.util.Map;

import org.w3c.dom.Element;

public class ExternalTaskFatalError extends ExternalTaskError implements BuilderFatalError {
    public ExternalTaskFatalError(String code, Map<String, String> parameter, String message, String taskId, String originalElement) {
        super(code, parameter, message, taskId, originalElement);
    }

    public ExternalTaskFatalError(Element xmlElement) {
        super(xmlElement);
    }

    @Override
    public int getType() {
        return 1024;
    }
}
