package ch.e2e.builder.compiler.build.tasks.model.model2xmi.bpmn;

import ch.e2e.builder.compiler.build.tasks.constants.Extensions;
import ch.e2e.builder.compiler.build.tasks.source.SourceManager;

/**
 * This is a preprocessing task for xmi files. It takes the xmlTransformationModel and turns all ids, which reference 
 * other elements, to uids. This is necessary for the transformation within oXygen.
 * 
 */
public class BPMNAbstractXmiTransformationModelResolveIdsTask extends BPMNXmiTransformationModelResolveIdsTask{
    
    /**
     * Canditates for this mode of operation are all xmiTransformationModel files.
     * @param workfileId the id to check.
     * @return true, if the conversion is possible.
     */
    public static Boolean select(final String workfileId) {
        return workfileId.endsWith(Extensions._bpmn_abstract_xmiTransformationModel_rId_xml);
    }
    
    @Override
    protected String getDestinationFileFullExtension() {
        return Extensions._bpmn_abstract_xmiTransformationModel_rId_xml;
    }

    @Override
    protected String getModuleName() {
        // The module name uses the bpmn import extension. This is the destination extension of the
        // abstract 2Xmi task for the same process.
        return this.getBPMNName()+Extensions._bpmn_import_xml;
    }

    @Override
    protected String getModuleId() {
        // The implementation resolve task refers to the abstract model of a process through an
        // abstract module id as well.
        return BPMNTaskHelper.createAbstractModuleId(this.getBPMNName());
    }

    /**
     * Create a new candidate-specific instance.
     * 
     * The calling candidate has to accept the request via {@link #select(String)} before.
     * 
     * @param sourceManager the responsible source manager.
     * @param destinationId the workfile id the task is assigned to.
     */
    public BPMNAbstractXmiTransformationModelResolveIdsTask(final SourceManager sourceManager, final String destinationId) {
        super(sourceManager, destinationId);
    }

}
