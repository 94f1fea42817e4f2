/*
 * Builds a process overview form JSON for one process by putting that process's name into a shared
 * template resource. The name is the destination file name without its extension. It replaces one
 * placeholder key in the template, and the template is listed as the task's only source.
 */
package com.elrorio.pas.compiler.angular.v13.tasks.form;

import ch.e2e.builder.compiler.build.tasks.constants.Files;
import ch.e2e.builder.compiler.build.tasks.model.SubstitutionTask;
import ch.e2e.builder.compiler.build.tasks.source.SourceManager;
import ch.e2e.builder.compiler.tools.CompilerConstants;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

public class ProcessOverviewFormJsonTask extends SubstitutionTask {
    public static Boolean select(String id) {
        return id.endsWith(Files._Overview_form_json);
    }

    public ProcessOverviewFormJsonTask(SourceManager sourceManager, String id){
        super(sourceManager, id);
    }

    @Override
    protected String getDestinationFileExtension() {
        return Files._Overview_form_json;
    }

    private String getProcessName() {
        // Only this value differs between outputs; the template path and the substitution key are
        // the same for every process.
        return this.getDestinationFileNameWithoutExtension();
    }

    @Override
    protected String getSourceId() {
        // The literal "Process" fills the template path, so every instance reads the same resource
        // whatever its own process name is.
        return CompilerConstants.SOURCE_TEMPLATE_RESOURCE_BASE_PATH + Files.form__PROCESS_Overview_form_json("Process");
    }

    @Override
    protected Set<String> getSourceSet() {
        Set<String> set = new HashSet<>();
        set.add(getSourceId());

        return set;
    }

    @Override
    protected Map<String, String> getSubstitutions() {
        Map<String, String> substitutions = new HashMap<>();

        // The key must match the placeholder text in the template exactly, or the name is not
        // inserted.
        substitutions.put("placeholder.process.name", getProcessName());

        return substitutions;
    }
}
