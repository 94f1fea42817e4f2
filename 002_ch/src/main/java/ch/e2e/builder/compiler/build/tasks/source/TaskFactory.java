package ch.e2e.builder.compiler.build.tasks.source;

import ch.e2e.builder.compiler.build.tasks.CacheAbleTask;

/**
 * Creates the task that builds an id.
 */
public abstract class TaskFactory {

    private final Double priority;

    public TaskFactory() {
        this(SourceManager.DEFAULT_PRIORITY);
    }

    public TaskFactory(Double priority) {
        this.priority = priority;
    }

    public abstract Boolean matchId(String id);

    public abstract CacheAbleTask createTask(String id, SourceManager sourceManager);

    /**
     * Factories with a higher priority are asked first.
     */
    public Double getPriority() {
        return priority;
    }
}
