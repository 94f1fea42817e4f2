/*
 * Warning variant of ExternalTaskError, marked with BuilderWarning. ExternalTask creates it for
 * service errors typed "Warning", and it differs from its parent only in returning 1025 from
 * getType.
 */
package com.elrorio.pas.compiler.core.tasks.external;

import ch.e2e.builder.base.error.BuilderWarning;

import java.util.Map;

import org.w3c.dom.Element;

public class ExternalTaskWarning extends ExternalTaskError implements BuilderWarning {
    public ExternalTaskWarning(String code, Map<String, String> parameter, String message, String taskId, String originalElement) {
        super(code, parameter, message,taskId, originalElement);
    }

    public ExternalTaskWarning(Element xmlElement) {
        super(xmlElement);
    }

    @Override
    public int getType() {
        return 1025;
    }
}
