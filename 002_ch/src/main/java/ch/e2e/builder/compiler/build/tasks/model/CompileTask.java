/*
 * Compile task, selected by the exact id "compile". It requires the project file beforehand and
 * depends on the compile output whose id is derived from the project name. When executed it does
 * no work of its own, and since it always reports itself out of date it is never skipped as
 * cached.
 */
package ch.e2e.builder.compiler.build.tasks.model;

import ch.e2e.builder.compiler.build.tasks.CacheAbleTask;
import ch.e2e.builder.compiler.build.tasks.constants.Extensions;
import ch.e2e.builder.compiler.build.tasks.constants.Files;
import ch.e2e.builder.compiler.build.tasks.constants.Folders;
import ch.e2e.builder.compiler.build.tasks.source.JsonDocumentSource;
import ch.e2e.builder.compiler.build.tasks.source.SourceManager;
import ch.e2e.builder.compiler.document.json.xuml.XumlProject;

import java.util.Set;

public class CompileTask extends CacheAbleTask {

    public static String TASK_ID = "compile";

    public static Boolean select(String id) {
        return id.equals(TASK_ID);
    }

    public CompileTask(SourceManager sourceManager, String id) {
        super(sourceManager, id);
    }

    @Override
    protected Set<String> getBeforeSourceSet() {
        // The project file must be available before getSourceSet runs, because getSourceSet reads
        // the project name from it.
        Set<String> results = super.getBeforeSourceSet();
        results.add(Files.project_xml);
        return results;
    }

    @Override
    protected Set<String> getSourceSet() {
        Set<String> result = super.getSourceSet();
        // Requires that the source registered for the project file implements JsonDocumentSource.
        XumlProject projectDocument = ((JsonDocumentSource) getSourceManager().getSource(Files.project_xml)).getJsonDocument(XumlProject.class);
        // The dependency id is the uml folder prefix, the project name and the xmi2tab compile
        // extension.
        result.add(Folders.uml_ + projectDocument.getName() + Extensions._xmi2tab_uml_compile);
        return result;
    }

    @Override
    protected void executeTask(int dependencyLevel) {
    }

    @Override
    public boolean isUpToDate() {
        return false;
    }
}
