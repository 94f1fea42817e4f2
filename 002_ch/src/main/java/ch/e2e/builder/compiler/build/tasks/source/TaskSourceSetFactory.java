package ch.e2e.builder.compiler.build.tasks.source;

import java.util.HashSet;
import java.util.Set;

/**
 * Adds sources to the tasks whose ids it selects; every selecting factory contributes.
 */
public abstract class TaskSourceSetFactory {

    public abstract Boolean select(String id);

    public Set<String> getBeforeSourceSet(SourceManager sourceManager) {
        return new HashSet<>();
    }

    public Set<String> getSourceSet(SourceManager sourceManager) {
        return new HashSet<>();
    }
}
