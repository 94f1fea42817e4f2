/*
 * Stands for any file inside a library folder under libs, with that library's zip file list as its
 * only source. executeTask does no work, so the task only records that dependency.
 */
package ch.e2e.builder.compiler.build.tasks.model.libraries;

import ch.e2e.builder.compiler.build.BuildException;
import ch.e2e.builder.compiler.build.tasks.CacheAbleTask;
import ch.e2e.builder.compiler.build.tasks.constants.Files;
import ch.e2e.builder.compiler.build.tasks.constants.Folders;
import ch.e2e.builder.compiler.build.tasks.source.SourceManager;

import java.io.File;
import java.util.HashSet;
import java.util.Set;

public class LibraryFileTask extends CacheAbleTask {

    public static Boolean select(final String id) {
        return id.matches(Folders.libs_ + "([^/]*)" + Folders.SEPARATOR + "(.*)");
    }

    public LibraryFileTask(SourceManager sourceManager, String id) {
        super(sourceManager, id);
    }

    @Override
    protected Set<String> getSourceSet() {
        Set<String> result = new HashSet<>();
        result.add(Files.libs__LIBRARY_library_zip_file_list(getLibraryName()));
        return result;
    }

    /**
     * Walks up from the destination's folder to the folder directly below libs and returns that
     * folder's name; a destination at foo/a/b.xml under libs gives foo. The result is null only
     * when the destination has no parent folder.
     */
    public String getLibraryName() {
        File fileParent = getDestinationFile().getParentFile();
        while (fileParent != null && !fileParent.getParentFile().getName().equals(Folders.libs)) {
            fileParent = fileParent.getParentFile();
        }
        if (fileParent == null) {
            return null;
        }
        return fileParent.getName();
    }

    @Override
    protected void executeTask(int dependencyLevel) throws BuildException {
    }
}
