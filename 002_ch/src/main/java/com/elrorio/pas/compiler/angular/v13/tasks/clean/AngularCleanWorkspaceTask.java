/*
 * Base for build tasks that prune stale generated Angular output in the work folder. A subclass
 * names the parent directories to scan, the ids of subfolders still up to date, and loose files
 * that are outdated. `executeTask` deletes every direct subfolder of each parent whose
 * work-folder-relative path matches no up-to-date id, then deletes the outdated files. The
 * up-to-date ids are also reported as the task's destination files, and the task never counts as
 * up to date, so it runs on every build.
 */
package com.elrorio.pas.compiler.angular.v13.tasks.clean;

import ch.e2e.builder.compiler.build.BuildException;
import ch.e2e.builder.compiler.build.tasks.MultipleOutputsCacheAbleTask;
import ch.e2e.builder.compiler.build.tasks.constants.Files;
import ch.e2e.builder.compiler.build.tasks.source.JsonDocumentSource;
import ch.e2e.builder.compiler.build.tasks.source.SourceManager;
import ch.e2e.builder.compiler.document.json.xuml.XumlProject;
import ch.e2e.io.FileUtilities;

import com.elrorio.pas.compiler.angular.v13.Angular13Helper;
import com.elrorio.pas.compiler.angular.v13.AngularVersion;
import com.elrorio.pas.compiler.angular.v13.constants.Extensions;
import com.elrorio.pas.compiler.angular.v13.constants.Folders;

import java.io.File;
import java.nio.file.Path;
import java.util.Collections;
import java.util.HashSet;
import java.util.Set;
import java.util.stream.Stream;

public abstract class AngularCleanWorkspaceTask extends MultipleOutputsCacheAbleTask {
    /**
     * Allows zero or more dot-suffixes after an up-to-date id, so a kept id `p/a` also keeps
     * `p/a.x` and `p/a.x.y`, but not `p/ab`.
     */
    private static final String EXTENSION_REGEX = "(\\..*)*";

    public AngularCleanWorkspaceTask(SourceManager sourceManager, String id) {
        super(sourceManager, id);
    }

    @Override
    protected String getDestinationFileExtension() {
        return Extensions._clean;
    }

    /**
     * `project_xml` is added because `getProjectName` reads that source; without it the cast and
     * lookup there have nothing to read.
     */
    @Override
    protected Set<String> getSourceSet() {
        Set<String> result = super.getSourceSet();
        result.add(Files.project_xml);
        return result;
    }

    protected String getProjectName() {
        return ((JsonDocumentSource) getSourceManager().getSource(Files.project_xml)).getJsonDocument(XumlProject.class).getName();
    }

    /**
     * Library tasks use the library naming helper and all others use the main-project naming
     * helper, both derived from the xUML project name.
     */
    protected String getAngularProjectName() {
        if (isLib()) {
            return Angular13Helper.getAngularLibName(getProjectName());
        } else {
            return Angular13Helper.getMainProjectName(getProjectName());
        }
    }

    /**
     * Library mode is decided only by whether this task's id starts with the base path plus the
     * library folder.
     */
    protected Boolean isLib() {
        return getId().startsWith(AngularVersion.basePath_ + Folders.angularLib);
    }

    /**
     * The three hooks below default to empty sets, so a subclass that overrides none of them
     * deletes nothing.
     */
    protected Set<String> getProjectDirectories() {
        return new HashSet<>();
    }

    protected Set<String> getUpToDateProjects() throws Exception {
        return new HashSet<>();
    }

    protected Set<String> getOutdatedFiles() throws Exception {
        return new HashSet<>();
    }

    /**
     * Up-to-date ids are computed once before any deletion. Parent directories that are missing or
     * are not directories are skipped. Any exception goes to the error handler instead of being
     * thrown, and it also stops the remaining directories and the file step.
     */
    @Override
    protected void executeTask(int dependencyLevel) throws BuildException {
        try {
            // angular projects that are still up to date
            Set<String> upToDateAngularProjects = this.getUpToDateProjects();

            for (String projectDirectory : this.getProjectDirectories()) {
                Path projectDirectoryPath = getSourceManager().getWorkFolder().toPath().resolve(projectDirectory);
                if (!java.nio.file.Files.exists(projectDirectoryPath) || !java.nio.file.Files.isDirectory(projectDirectoryPath)) {
                    continue;
                }

                cleanSubFolders(projectDirectoryPath, upToDateAngularProjects);
            }

            cleanFiles();
        } catch (Exception e) {
            this.getErrorHandler().error(e);
        }
    }

    private void cleanSubFolders(Path projectDirectoryPath, Set<String> upToDateAngularProjects) throws Exception {
        Path pathWorkFolder = getSourceManager().getWorkFolder().toPath();

        // A walk of depth 1 yields the parent itself and its direct children only, so nested
        // folders are judged only through their top-level child.
        try (Stream<Path> walk = java.nio.file.Files.walk(projectDirectoryPath, 1)) {
        walk.filter(file -> {
            // Separators are normalised to `Folders.SEPARATOR` so the relative path can be
            // compared with the up-to-date ids, which use that separator.
            String filePath = pathWorkFolder.relativize(file).toString().replace(System.getProperty("file.separator"), Folders.SEPARATOR);

            // skip the project directory itself and keep all projects that are not up to date
            return !projectDirectoryPath.equals(file)
            && upToDateAngularProjects.stream().noneMatch(upToDateAngularProjectId -> filePath.matches(upToDateAngularProjectId + EXTENSION_REGEX));

        }).map(Path::toFile).filter(File::isDirectory).forEach(file -> {
            // A failed deletion is reported and the walk continues with the next child. Regular
            // files in the parent are never removed here.
            try {
                FileUtilities.deleteDirectory(file);
            } catch (Exception e) {
                this.getErrorHandler().error(e);
            }
        });
        }
    }

    /**
     * Ids are resolved against the work folder, and only entries that exist as regular files are
     * deleted, so ids for files never generated are ignored.
     */
    private void cleanFiles() throws Exception {
        this.getOutdatedFiles().stream().map(id -> new File(this.getSourceManager().getWorkFolder(), id))
                .filter(file -> file.exists() && file.isFile())
                .forEach(File::delete);
    }

    @Override
    public boolean isUpToDate() {
        return false;
    }


    /**
     * The destination files are the up-to-date project ids. If computing them fails, the error is
     * reported and no destinations are declared.
     */
    @Override
    protected Set<String> getDestinationFiles() {
        try {
            return this.getUpToDateProjects();
        } catch (Exception e) {
            this.getErrorHandler().error(e);
            return Collections.emptySet();
        }
    }
}
