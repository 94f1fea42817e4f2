/*
 * Functional interface that builds the task of an id with the given source manager.
 */
package ch.e2e.builder.compiler.build.tasks.handler;

import ch.e2e.builder.compiler.build.tasks.CacheAbleTask;
import ch.e2e.builder.compiler.build.tasks.source.SourceManager;

/**
 * Creates the task for an id.
 */
@FunctionalInterface
public interface TaskCreator
{
    /**
     * SimpleTaskFactory's creator returns null here when construction fails.
     */
    CacheAbleTask create(SourceManager sourceManager, String id);
}
