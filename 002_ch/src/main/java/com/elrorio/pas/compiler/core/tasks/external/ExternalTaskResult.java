/*
 * Body returned by the compiler service. getErrors returns an empty set instead of null when the
 * body has no errors list.
 */
package com.elrorio.pas.compiler.core.tasks.external;

import java.util.Collection;
import java.util.Collections;

public class ExternalTaskResult {
    private Collection<ExternalTaskResultError> errors;

    public Collection<ExternalTaskResultError> getErrors() {
        return errors != null ? errors : Collections.emptySet();
    }
}
