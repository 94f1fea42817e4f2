package ch.e2e.builder.compiler.build.tasks.model.model2xmi.bpmn;

import ch.e2e.builder.compiler.build.tasks.XSLTTask;
import ch.e2e.builder.compiler.build.tasks.constants.Extensions;
import ch.e2e.builder.compiler.build.tasks.constants.Files;
import ch.e2e.builder.compiler.build.tasks.source.SourceManager;

import java.util.HashSet;
import java.util.Set;

/**
 * This is a preprocessing task.
 * It calculates a xmi transformation model for a simplified BPMN to uml transformation with one process
 * It connects BPMN Process File and the class diagram.
 */
public class BPMNAbstractXmiTransformationModelTask extends XSLTTask {
    
    /**
     * Candidates for this mode of operation are model.xmiTransformationModel files.
     * @param workfileId the id to check.
     * @return true, if the conversion is possible.
     */
    public static Boolean select(final String workfileId) {
        return workfileId.endsWith(Extensions._bpmn_abstract_xmiTransformationModel_xml);
    }

    /**
     * Get the detination file extension.
     * @return the extension 
     */
    @Override
    protected String getDestinationFileExtension() {
        return Extensions._bpmn_abstract_xmiTransformationModel_xml;
    }

    /**
     * Get the transformer id.
     * @return
     */
    @Override
    protected String getTransformerId() {
        return "model.xmi.abstract.bpmn";
    }

    @Override
    protected Set<String> getSourceSet() {
        // The process name is taken from the destination file name without its extension.
        String processName= getDestinationFileNameWithoutExtension();
        // Only the process file, its class diagram and the project file are read. The class
        // xmiPart composite is not, unlike in the implementation task.
        Set<String> sources = new HashSet<String>();
        sources.add(Files.bpmn__PROCESS_bpmn_xml(processName));
        sources.add(Files.bpmn__PROCESS_class_xml(processName));
        sources.add(Files.project_xml);
        return sources;
    }

    /**
     * Create a new candidate-specific instance.
     * 
     * The calling candidate has to accept the request via {@link #select(String)} before.
     * 
     * @param sourceManager the responsible source manager.
     * @param destinationId the workfile id the task is assigned to.
     */
    public BPMNAbstractXmiTransformationModelTask(final SourceManager sourceManager, final String destinationId) {
        super(sourceManager, destinationId);
    }
}
