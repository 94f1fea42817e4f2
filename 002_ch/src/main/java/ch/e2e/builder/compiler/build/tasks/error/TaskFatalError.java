/*
 * A located task error marked fatal through BuilderFatalError. It is built from a code with
 * parameters or from a DOM element, like the non-fatal TaskError.
 */
package ch.e2e.builder.compiler.build.tasks.error;

import ch.e2e.builder.base.error.AbstractLocatedError;
import ch.e2e.builder.base.error.BuilderFatalError;

import java.util.Map;

import org.w3c.dom.Element;

/**
 * A fatal error of a build task.
 */
public class TaskFatalError extends AbstractLocatedError implements BuilderFatalError
{
    public TaskFatalError(String code, Map<String, String> parameters)
    {
        super(code, parameters, null, null);
    }

    public TaskFatalError(Element element)
    {
        super(element);
    }
}
