/*
 * A non-fatal located error of a build task, made either from a code with parameters or from a DOM
 * element.
 */
package ch.e2e.builder.compiler.build.tasks.error;

import ch.e2e.builder.base.error.AbstractLocatedError;

import java.util.Map;

import org.w3c.dom.Element;

/**
 * An error of a build task.
 */
public class TaskError extends AbstractLocatedError
{
    public TaskError(String code, Map<String, String> parameters)
    {
        super(code, parameters, null, null);
    }

    /**
     * Built from an XML element instead of a code.
     */
    public TaskError(Element element)
    {
        super(element);
    }
}
