package ch.e2e.builder.compiler.build.tasks.model.model2xmi.bpmn;

import ch.e2e.builder.compiler.build.tasks.XSLTTask;
import ch.e2e.builder.compiler.build.tasks.constants.Extensions;
import ch.e2e.builder.compiler.build.tasks.constants.Files;
import ch.e2e.builder.compiler.build.tasks.source.SourceManager;

import java.util.HashSet;
import java.util.Map;
import java.util.Set;

/**
 * A 1:n transformation for a process. 
 * xUML BPMN plugin needs the exportet process_bpmn file and
 * the class diagrams plus the composite process_class_xmiPart file 
 * in order to transform the bpmn file to an uml file. 
 *
 */
public class BPMN2XmiTransformationModelsTask extends XSLTTask {

    /**
     * The name of the BPMN Process
     */
    private String processName;

    /**
     * Candidates for this mode of operation are xmiTransformationModels files.
     * 
     * @param workfileId
     *            the id to check.
     * @return true, if the conversion is possible.
     */
    public static Boolean select(final String workfileId) {
        return workfileId.endsWith(Extensions._bpmn_xmiTransformationModels_xml);
    }

    /**
     * Create a new candidate-specific instance.
     * 
     * The calling candidate has to accept the request via {@link #select(String)} before.
     * 
     * @param sourceManager
     *            the responsible source manager.
     * @param destinationId
     *            the workfile id the task is assigned to.
     */
    public BPMN2XmiTransformationModelsTask(final SourceManager sourceManager, final String destinationId) {
        super(sourceManager, destinationId);
        // The process name is fixed once, after super(), from the destination name. getSourceSet
        // depends on it.
        this.processName = this.getDestinationFileNameWithoutExtension();
    }

    @Override
    protected Set<String> getSourceSet() {
        // A new set is built per call: the process file, its class diagram, the class xmiPart
        // composite and the project file.
        Set<String> sources = new HashSet<>();
        sources.add(Files.bpmn__PROCESS_bpmn_xml(this.processName));
        sources.add(Files.bpmn__PROCESS_class_xml(this.processName));
        sources.add(Files.bpmn__PROCESS_class_xmiPart_xml(this.processName));
        sources.add(Files.project_xml);
        return sources;
    }

    @Override
    protected String getDestinationFileExtension() {
        return Extensions._bpmn_xmiTransformationModels_xml;
    }

    /**
     * Get the transformer id.
     * 
     * @return
     */
    @Override
    protected String getTransformerId() {
        return "mdbpmn2xmi";
    }

    /**
     * Get the transform parameters.
     * 
     * {@inheritDoc}
     */
    @Override
    protected Map<String, Object> getTransformParameters() {
        // These flags are written after the inherited parameters, so they override any entries
        // with the same names.
        Map<String, Object> map = super.getTransformParameters();
        // The process, implementation and service models are switched on. The test model is
        // switched off.
        map.put("processModel", Boolean.valueOf(true));
        map.put("testModel", Boolean.valueOf(false));
        map.put("implementationModel", Boolean.valueOf(true));
        map.put("serviceModel", Boolean.valueOf(true));
        return map;
    }

}
