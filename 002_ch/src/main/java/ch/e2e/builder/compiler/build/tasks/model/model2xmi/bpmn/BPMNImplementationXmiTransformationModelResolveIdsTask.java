package ch.e2e.builder.compiler.build.tasks.model.model2xmi.bpmn;

import ch.e2e.builder.compiler.build.tasks.constants.Extensions;
import ch.e2e.builder.compiler.build.tasks.constants.Files;
import ch.e2e.builder.compiler.build.tasks.model.model2xmi.Model2XmiTaskHelper;
import ch.e2e.builder.compiler.build.tasks.model.model2xmi.modules.ModuleXmiTransformationModelResolvedIdsTask;
import ch.e2e.builder.compiler.build.tasks.source.SourceManager;
import ch.e2e.builder.compiler.uml.Helpers;
import ch.e2e.builder.compiler.uml.Module;

import java.io.File;
import java.util.Map;

/**
 * This is a preprocessing task for xmi files. It takes the xmlTransformationModel and turns all ids, which reference 
 * other elements, to uids. This is necessary for the transformation within oXygen.
 * 
 */
public class BPMNImplementationXmiTransformationModelResolveIdsTask extends BPMNXmiTransformationModelResolveIdsTask{
    
    /**
     * Canditates for this mode of operation are all xmiTransformationModel files.
     * @param workfileId the id to check.
     * @return true, if the conversion is possible.
     */
    public static Boolean select(final String workfileId) {
        return workfileId.endsWith(Extensions._bpmn_implementation_xmiTransformationModel_rId_xml);
    }
    
    /**
     * @return the file extension of the destionation file
     */
    @Override
    protected String getDestinationFileFullExtension() {
        return Extensions._bpmn_implementation_xmiTransformationModel_rId_xml;
    }

    /**
     * @return the implementation module id of the BPMN process
     */
    @Override
    protected String getModuleId() {
        return BPMNTaskHelper.createImplementationModuleId(this.getBPMNName());
    }

    @Override
    protected Map<String, Module> getDependingModules() {
        // The parent's map is extended in place. Later puts with an equal key replace earlier
        // ones.
        final Map<String, Module> modelModuleList = super.getDependingModules();
        final Helpers helpers = new Helpers();
        modelModuleList.put(
                Files.model__dataModel_xmiTransformationModel_xml, 
                helpers.getModuleFactory().getModule(
                        new File(
                                this.getSourceManager().getWorkFolder(), 
                                Files.uml__dataModel_xml
                                ), 
                        Model2XmiTaskHelper.createDataModelModuleId())
                );
        // The abstract model of the same process is added as a module. It is keyed by its source
        // id and built from the abstract destination file with the abstract module id.
        modelModuleList.put(
                this.getAbstractSourceId(), 
                helpers.getModuleFactory().getModule(
                        this.getAbstractDestination(), this.createAbstractModuleId())
                );
        modelModuleList.put(
                Files.uml__xuml_base_xml, 
                helpers.getModuleFactory().getModule(
                        new File(
                                getSourceManager().getWorkFolder(), 
                                Files.uml__xuml_base_xml
                                ), 
                        Model2XmiTaskHelper.xumlBaseModuleId));
        modelModuleList.put(
                Files.uml__aliases_xml,
                helpers.getModuleFactory().getModule(
                        new File(
                                getSourceManager().getWorkFolder(), 
                                Files.uml__aliases_xml
                                ), 
                        Model2XmiTaskHelper.createAliasesModuleId()));
        // The module tasks' entries are merged last. On a key clash they replace the data model,
        // abstract, base or aliases entry.
        modelModuleList.putAll(
                ModuleXmiTransformationModelResolvedIdsTask.getModules(
                        this.getSourceManager(),
                        helpers.getModuleFactory()
                        )
                );
        return modelModuleList;
    }

    /**
     * Create a new candidate-specific instance.
     * 
     * The calling candidate has to accept the request via {@link #select(String)} before.
     * 
     * @param sourceManager the responsible source manager.
     * @param destinationId the workfile id the task is assigned to.
     */
    public BPMNImplementationXmiTransformationModelResolveIdsTask(final SourceManager sourceManager, final String destinationId) {
        super(sourceManager, destinationId);
    }

}
