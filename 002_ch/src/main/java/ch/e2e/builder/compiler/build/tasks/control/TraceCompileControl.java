/*
 * Implements CompileControl as a tracer that never aborts a task: task start and finish events
 * become indented lines in one log file. The constructor empties that file, and every line then
 * passes through the synchronized write, which appends it.
 */
package ch.e2e.builder.compiler.build.tasks.control;

import ch.e2e.builder.compiler.build.tasks.CacheAbleTask;
import ch.e2e.builder.compiler.build.tasks.Task;
import ch.e2e.builder.compiler.build.tasks.TaskInfo;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardOpenOption;

/**
 * Writes one line per task start and end to a log file, indented by dependency level. The file is
 * started afresh when the control is created.
 */
public class TraceCompileControl implements CompileControl {

    private final Path logFile;

    public TraceCompileControl(Path logFile) {
        this.logFile = logFile;
        try {
            // The parent folder is created first because Files.write needs it. IO failures are
            // swallowed, so a log that cannot be prepared only leaves the trace missing.
            Files.createDirectories(logFile.getParent());
            Files.write(logFile, new byte[0]);
        } catch (IOException ignored) {
        }
    }

    @Override
    public boolean shouldAbortTask(TaskInfo taskInfo, int level) {
        return false;
    }

    @Override
    public void taskStarted(Task task, int level) {
        write(level, "start " + describe(task));
    }

    @Override
    public void taskFinished(Task task, int level) {
        // The duration and up-to-date flag are read when the task finishes, e.g. "end   CopyTask x
        // 12 ms (up to date)". The three spaces after "end" make it as wide as "start ".
        write(level, "end   " + describe(task) + " " + task.getTaskInfo().getDuration() + " ms"
                + (task.getTaskInfo().getCacheInfo().getUpToDate() ? " (up to date)" : ""));
    }

    private String describe(Task task) {
        // Only cacheable tasks carry an id, so any other task shows just its class name.
        return task.getClass().getSimpleName() + (task instanceof CacheAbleTask ? " " + ((CacheAbleTask) task).getId() : "");
    }

    /**
     * Synchronized so that concurrent calls append whole lines one after another.
     */
    private synchronized void write(int level, String text) {
        StringBuilder line = new StringBuilder();
        // Two spaces per dependency level, e.g. level 3 gives six spaces.
        for (int i = 0; i < level; i++) {
            line.append("  ");
        }
        line.append(text).append("\n");
        try {
            // CREATE remakes the file if it was removed after construction, and APPEND keeps
            // earlier lines. A failed write loses only this line.
            Files.write(logFile, line.toString().getBytes(StandardCharsets.UTF_8), StandardOpenOption.CREATE, StandardOpenOption.APPEND);
        } catch (IOException ignored) {
        }
    }
}
