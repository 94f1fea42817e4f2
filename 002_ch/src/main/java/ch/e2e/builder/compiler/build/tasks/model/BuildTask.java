/*
 * Base for build tasks: it needs the project file beforehand, does no work of its own when
 * executed and always reports itself out of date.
 */
package ch.e2e.builder.compiler.build.tasks.model;

import ch.e2e.builder.compiler.build.tasks.CacheAbleTask;
import ch.e2e.builder.compiler.build.tasks.constants.Files;
import ch.e2e.builder.compiler.build.tasks.source.SourceManager;

import java.util.Set;

public abstract class BuildTask extends CacheAbleTask {

    public BuildTask(SourceManager sourceManager, String id) {
        super(sourceManager, id);
    }

    @Override
    protected Set<String> getBeforeSourceSet() {
        Set<String> results = super.getBeforeSourceSet();
        results.add(Files.project_xml);
        return results;
    }

    @Override
    protected void executeTask(int dependencyLevel) {
    }

    @Override
    public boolean isUpToDate() {
        // Reporting false keeps the cache from treating a build task as up to date, so it is not
        // skipped.
        return false;
    }

}
