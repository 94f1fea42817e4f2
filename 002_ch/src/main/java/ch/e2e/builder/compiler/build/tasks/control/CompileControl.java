package ch.e2e.builder.compiler.build.tasks.control;

import ch.e2e.builder.compiler.build.tasks.Task;
import ch.e2e.builder.compiler.build.tasks.TaskInfo;

/**
 * Observes and steers the tasks of a compilation.
 */
public interface CompileControl {

    /**
     * Asked by long running tasks whether they should stop.
     */
    boolean shouldAbortTask(TaskInfo taskInfo, int level);

    void taskStarted(Task task, int level);

    void taskFinished(Task task, int level);
}
