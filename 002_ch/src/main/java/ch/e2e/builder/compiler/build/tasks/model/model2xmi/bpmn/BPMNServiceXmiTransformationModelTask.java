/*
 * Builds the service XMI transformation model of one BPMN process with the XSLT transformer
 * model.xmi.service.bpmn.
 */
package ch.e2e.builder.compiler.build.tasks.model.model2xmi.bpmn;

import ch.e2e.builder.compiler.build.tasks.XSLTTask;
import ch.e2e.builder.compiler.build.tasks.constants.Extensions;
import ch.e2e.builder.compiler.build.tasks.constants.Files;
import ch.e2e.builder.compiler.build.tasks.source.SourceManager;

import java.util.HashSet;
import java.util.Set;

public class BPMNServiceXmiTransformationModelTask extends XSLTTask {
    public static Boolean select(String id) {
        // An id is claimed by its ending alone, whatever folder it sits in.
        return (id.endsWith(Extensions._bpmn_service_xmiTransformationModel_xml));
    }

    public BPMNServiceXmiTransformationModelTask(SourceManager sourceManager, String id) {
        super(sourceManager, id);
    }

    @Override
    protected String getDestinationFileExtension() {
        return (Extensions._bpmn_service_xmiTransformationModel_xml);
    }

    @Override
    protected String getTransformerId() {
        return "model.xmi.service.bpmn";
    }

    @Override
    protected Set<String> getSourceSet() {
        // The destination file name without extension is taken as the process name, and it selects
        // the process's BPMN XML and class XML; the project file is always added as the third
        // input.
        String processName = getDestinationFileNameWithoutExtension();
        Set<String> sourceSet = new HashSet<>();
        sourceSet.add(Files.bpmn__PROCESS_bpmn_xml(processName));
        sourceSet.add(Files.bpmn__PROCESS_class_xml(processName));
        sourceSet.add(Files.project_xml);
        return sourceSet;
    }
}
