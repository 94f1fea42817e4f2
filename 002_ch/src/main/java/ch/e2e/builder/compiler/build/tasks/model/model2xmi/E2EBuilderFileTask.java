/*
 * Produces the e2ebuilder file from a template and replaces placeholder.name with the project name
 * from the project document. The project document is listed as a source, so it is available when
 * substitutions are computed.
 */
package ch.e2e.builder.compiler.build.tasks.model.model2xmi;

import ch.e2e.builder.compiler.build.tasks.constants.Files;
import ch.e2e.builder.compiler.build.tasks.model.SubstitutionFromTemplateTask;
import ch.e2e.builder.compiler.build.tasks.source.JsonDocumentSource;
import ch.e2e.builder.compiler.build.tasks.source.SourceManager;
import ch.e2e.builder.compiler.document.json.xuml.XumlProject;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

public class E2EBuilderFileTask extends SubstitutionFromTemplateTask {
    public static Boolean select(String id) {
        return id.equals(Files._e2ebuilder);
    }

    public E2EBuilderFileTask(SourceManager sourceManager, String id) {
        // The id argument is ignored; select accepts only this fixed id anyway.
        super(sourceManager, Files._e2ebuilder);
    }

    @Override
    protected Set<String> getSourceSet() {
        Set<String> set = new HashSet<>();
        // The template source id comes from the parent task.
        set.add(getSourceId());
        set.add(Files.project_xml);
        return set;
    }

    @Override
    protected Map<String, String> getSubstitutions() {
        Map<String, String> substitutions = new HashMap<>();
        JsonDocumentSource source = (JsonDocumentSource) getSource(Files.project_xml);
        XumlProject projectDocument = source.getJsonDocument(XumlProject.class);
        // This is the only substitution made.
        substitutions.put("placeholder.name", projectDocument.getName());
        return substitutions;
    }
}
