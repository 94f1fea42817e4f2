/*
 * Build task for a library. Like the service build, it takes the project document from the source
 * registered for the project file. It adds a dependency on the project's library repository
 * compile output and places its destination in the work folder under a repository path built from
 * the project name.
 */
package ch.e2e.builder.compiler.build.tasks.model;

import ch.e2e.builder.compiler.build.tasks.constants.Extensions;
import ch.e2e.builder.compiler.build.tasks.constants.Files;
import ch.e2e.builder.compiler.build.tasks.constants.Folders;
import ch.e2e.builder.compiler.build.tasks.source.JsonDocumentSource;
import ch.e2e.builder.compiler.build.tasks.source.SourceManager;
import ch.e2e.builder.compiler.document.json.xuml.XumlProject;

import java.io.File;
import java.util.Set;

public class BuildLibraryTask extends BuildTask {

    /**
     * The id this task is registered under; select accepts only this exact value.
     */
    public static String TASK_ID = "library.build";

    public static Boolean select(String id) {
        return id.equals(TASK_ID);
    }

    public BuildLibraryTask(SourceManager sourceManager, String id) {
        super(sourceManager, id);
    }

    /**
     * Requires that the source registered for the project file implements JsonDocumentSource. The
     * document is fetched again on every call and is used for both the source set and the
     * destination.
     */
    private XumlProject getProjectDocument() {
        return ((JsonDocumentSource) getSourceManager().getSource(Files.project_xml)).getJsonDocument(XumlProject.class);
    }

    @Override
    protected Set<String> getBeforeSourceSet() {
        Set<String> result = super.getBeforeSourceSet();
        result.add(Files.project_xml);
        return result;
    }

    @Override
    protected Set<String> getSourceSet() {
        Set<String> result = super.getSourceSet();
        // The dependency id is the uml folder prefix, the project name and the library repository
        // compile extension.
        result.add(Folders.uml_ + getProjectDocument().getName() + Extensions._lrep_uml_compile);
        return result;
    }

    @Override
    public File getDestinationFile() {
        // The destination changes if the project name in the project document changes.
        return new File(sourceManager.getWorkFolder(), Files.repository__DOCUMENTNAME__PROJECTNAME_lrep(getProjectDocument().getName()));

    }

}
