/*
 * Build task for a service. It adds to the base build sources a dependency on the project's
 * repository compile output, and that id is derived from the project name in the project document.
 */
package ch.e2e.builder.compiler.build.tasks.model;

import ch.e2e.builder.compiler.build.tasks.constants.Extensions;
import ch.e2e.builder.compiler.build.tasks.constants.Files;
import ch.e2e.builder.compiler.build.tasks.constants.Folders;
import ch.e2e.builder.compiler.build.tasks.source.JsonDocumentSource;
import ch.e2e.builder.compiler.build.tasks.source.SourceManager;
import ch.e2e.builder.compiler.document.json.xuml.XumlProject;

import java.util.Set;

public class BuildServiceTask extends BuildTask {

    public static String TASK_ID = "service.build";

    public static Boolean select(String id) {
        return id.equals(TASK_ID);
    }

    public BuildServiceTask(SourceManager sourceManager, String id) {
        super(sourceManager, id);
    }

    @Override
    protected Set<String> getSourceSet() {
        Set<String> result = super.getSourceSet();
        // Requires that the source registered for the project file implements JsonDocumentSource.
        XumlProject projectDocument = ((JsonDocumentSource) getSourceManager().getSource(Files.project_xml)).getJsonDocument(XumlProject.class);
        // The dependency id is the uml folder prefix, the project name and the repository compile
        // extension.
        result.add(Folders.uml_ + projectDocument.getName() + Extensions._rep_uml_compile);
        return result;
    }

}
