package ch.e2e.builder.compiler.build.tasks.source;

import java.io.File;

/**
 * Creates the source of an existing project file.
 */
public abstract class SourceFactory {

    public abstract Boolean matchId(String id);

    public abstract Source createSource(File file, SourceManager sourceManager) throws Exception;

    /**
     * Factories with a higher priority are asked first.
     */
    public Double getPriority() {
        return SourceManager.DEFAULT_PRIORITY;
    }
}
