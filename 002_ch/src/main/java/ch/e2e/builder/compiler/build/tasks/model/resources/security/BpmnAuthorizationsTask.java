/*
 * Declares a build task that writes a process's authorizations JSON by running an XSLT transformer
 * over that process's BPMN XML. The static selector claims ids under the resources folder that end
 * with the authorizations extension. The single input's path is built from the destination's base
 * name. The transformer id, output extension and source set are supplied to the XSLTTask base
 * through its overrides.
 */
package ch.e2e.builder.compiler.build.tasks.model.resources.security;

import ch.e2e.builder.compiler.build.tasks.XSLTTask;
import ch.e2e.builder.compiler.build.tasks.constants.Extensions;
import ch.e2e.builder.compiler.build.tasks.constants.Files;
import ch.e2e.builder.compiler.build.tasks.constants.Folders;
import ch.e2e.builder.compiler.build.tasks.source.SourceManager;

import java.util.HashSet;
import java.util.Set;

/**
 * Creates the authorizations json file of a process from its bpmn file.
 */

public class BpmnAuthorizationsTask extends XSLTTask {

    /**
     * Both conditions must hold, so an authorizations file outside the resources folder is not
     * claimed by this task.
     */
    static public Boolean select(String id) {
        return id.startsWith(Folders.resources_) && id.endsWith(Extensions._bpmn_authorizations_json);
    }

    public BpmnAuthorizationsTask(SourceManager sourceManager, String id) {
        super(sourceManager, id);
    }

    @Override
    protected String getDestinationFileExtension() {
        return Extensions._bpmn_authorizations_json;
    }

    @Override
    protected String getTransformerId() {
        return "model.resources.security.authorizations.bpmn";
    }

    @Override
    protected Set<String> getSourceSet() {
        Set<String> result = new HashSet<>();
        // Only the base name is used here, not the full path, so the input path comes entirely
        // from the Files helper.
        result.add(Files.bpmn__PROCESS_bpmn_xml(getDestinationFileNameWithoutExtension()));
        return result;
    }

}
