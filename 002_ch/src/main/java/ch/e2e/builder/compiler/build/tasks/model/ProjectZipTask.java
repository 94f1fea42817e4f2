/*
 * Zips the whole project folder on every run, since it declares no sources and never reports
 * itself up to date. A path goes into the archive only if the inherited filter accepts it, its
 * file name is not one named after this task id, and it is not inside a node_modules folder.
 */
package ch.e2e.builder.compiler.build.tasks.model;

import ch.e2e.builder.compiler.build.tasks.constants.Extensions;
import ch.e2e.builder.compiler.build.tasks.source.SourceManager;

import java.io.File;
import java.nio.file.Path;
import java.util.HashSet;
import java.util.Set;
import java.util.stream.Stream;

public class ProjectZipTask extends ZipTask {

    public static String TASK_ID = "project.zip";

    public static Boolean select(String id) {
        return id.equals(TASK_ID);
    }

    /**
     * The separators on both sides mean the filter only matches node_modules as a whole folder
     * segment inside the path, not as part of a longer name.
     */
    private static final String NODE_MODULES_FILTER = File.separator + "node_modules" + File.separator;
    /**
     * Three file names to leave out: the task id itself and the task id with the hash and errors
     * extensions.
     */
    private static final String[] FILES_TO_FILTER_OUT = {
            TASK_ID,
            TASK_ID + Extensions._hash,
            TASK_ID + Extensions._errors
    };

    public ProjectZipTask(SourceManager sourceManager, String id) {
        super(sourceManager, id);
    }

    @Override
    public boolean isUpToDate() {
        return false;
    }

    @Override
    protected Set<String> getBeforeSourceSet() {
        // With empty before-, main and check source sets, this task has no dependencies on other
        // sources.
        return new HashSet<>();
    }

    @Override
    protected Set<String> getSourceSet() {
        return new HashSet<>();
    }

    @Override
    protected Set<String> getSourcesToCheck() {
        return new HashSet<>();
    }

    @Override
    protected Path[] getInputFolderPaths() {
        return new Path[]{
                getSourceManager().getProjectFolder().toPath()
        };
    }

    @Override
    protected boolean doFilter(Path path) {
        // Only the file name is compared against the excluded names, so a file with one of those
        // names is left out wherever it sits in the project. A path such as src/node_modules/a.js
        // is also left out.
        return super.doFilter(path)
                && Stream.of(FILES_TO_FILTER_OUT).noneMatch(path.getFileName().toString()::equals)
                && !path.toString().contains(NODE_MODULES_FILTER);
    }
}
