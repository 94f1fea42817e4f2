/*
 * A located warning of a build task, marked by BuilderWarning. Unlike the error classes, it takes
 * only a code and no parameters.
 */
package ch.e2e.builder.compiler.build.tasks.error;

import ch.e2e.builder.base.error.AbstractLocatedError;
import ch.e2e.builder.base.error.BuilderWarning;

import org.w3c.dom.Element;

/**
 * A warning of a build task.
 */
public class TaskWarning extends AbstractLocatedError implements BuilderWarning
{
    public TaskWarning(String code)
    {
        super(code, null, null, null);
    }

    public TaskWarning(Element element)
    {
        super(element);
    }
}
