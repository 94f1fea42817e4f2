package ch.e2e.builder.compiler.build.tasks;

import ch.e2e.builder.compiler.build.tasks.source.Source;

/**
 * A source that is built on request.
 */
public abstract class Task implements Source
{
    private final TaskInfo taskInfo = new TaskInfo();

    public TaskInfo getTaskInfo()
    {
        return taskInfo;
    }
}
