package ch.e2e.builder.compiler.build.tasks.source;

import java.io.File;
import java.util.Comparator;
import java.util.LinkedHashSet;
import java.util.LinkedList;
import java.util.Set;

/**
 * Collects the factories registered by the compiler modules and builds source managers from them.
 */
public class SourceManagerFactory {

    private final LinkedList<SourceFactory> sourceFactories = new LinkedList<>();
    private final LinkedList<TaskFactory> taskFactories = new LinkedList<>();
    private final Set<TaskSourceSetFactory> taskSourceSetFactories = new LinkedHashSet<>();

    public void addSourceFactory(SourceFactory sourceFactory) {
        sourceFactories.add(sourceFactory);
    }

    public void addTaskFactory(TaskFactory taskFactory) {
        taskFactories.add(taskFactory);
    }

    public void addTaskSourceSetFactory(TaskSourceSetFactory taskSourceSetFactory) {
        taskSourceSetFactories.add(taskSourceSetFactory);
    }

    /**
     * The source manager takes the first matching factory, so the factories are ordered by
     * priority, highest first; factories of equal priority keep the order they were added in
     * (List.sort is stable).
     */
    public SourceManager createSourceManager(File projectFolder) {

        LinkedList<SourceFactory> sortedSourceFactories = new LinkedList<>(sourceFactories);
        sortedSourceFactories.sort(Comparator.comparing(SourceFactory::getPriority).reversed());

        LinkedList<TaskFactory> sortedTaskFactories = new LinkedList<>(taskFactories);
        sortedTaskFactories.sort(Comparator.comparing(TaskFactory::getPriority).reversed());

        return new SourceManager(projectFolder, sortedSourceFactories, sortedTaskFactories, new LinkedHashSet<>(taskSourceSetFactories));
    }
}
