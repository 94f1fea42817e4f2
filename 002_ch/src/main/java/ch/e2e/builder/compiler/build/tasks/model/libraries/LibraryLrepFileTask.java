/*
 * Stands for a library's lrep file and depends only on the zip file list of the library named by
 * the destination file. executeTask is empty, so the task adds that dependency and nothing else.
 */
package ch.e2e.builder.compiler.build.tasks.model.libraries;

import ch.e2e.builder.compiler.build.BuildException;
import ch.e2e.builder.compiler.build.tasks.CacheAbleTask;
import ch.e2e.builder.compiler.build.tasks.constants.Extensions;
import ch.e2e.builder.compiler.build.tasks.constants.Files;
import ch.e2e.builder.compiler.build.tasks.source.SourceManager;

import java.util.HashSet;
import java.util.Set;

public class LibraryLrepFileTask extends CacheAbleTask {

    public static Boolean select(final String id) {
        return id.endsWith(Extensions._lrep);
    }

    public LibraryLrepFileTask(SourceManager sourceManager, String id) {
        super(sourceManager, id);
    }

    @Override
    protected String getDestinationFileExtension() {
        return Extensions._lrep;
    }

    @Override
    protected Set<String> getSourceSet() {
        Set<String> result = new HashSet<>();
        // A destination named foo with the lrep extension depends on foo's zip file list.
        result.add(Files.libs__LIBRARY_library_zip_file_list(getDestinationFileNameWithoutExtension()));
        return result;
    }

    @Override
    protected void executeTask(int dependencyLevel) throws BuildException {
    }
}
