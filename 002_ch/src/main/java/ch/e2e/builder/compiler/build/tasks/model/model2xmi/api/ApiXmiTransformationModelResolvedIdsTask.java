package ch.e2e.builder.compiler.build.tasks.model.model2xmi.api;

import ch.e2e.builder.compiler.build.tasks.constants.Extensions;
import ch.e2e.builder.compiler.build.tasks.constants.Files;
import ch.e2e.builder.compiler.build.tasks.constants.Folders;
import ch.e2e.builder.compiler.build.tasks.model.model2xmi.Model2XmiTaskHelper;
import ch.e2e.builder.compiler.build.tasks.model.model2xmi.XmiTransformationModelResolveIdsTask;
import ch.e2e.builder.compiler.build.tasks.model.model2xmi.modules.ModuleXmiTransformationModelResolvedIdsTask;
import ch.e2e.builder.compiler.build.tasks.source.SourceManager;
import ch.e2e.builder.compiler.uml.Helpers;
import ch.e2e.builder.compiler.uml.Module;
import ch.e2e.builder.compiler.uml.ModuleFactory;

import java.io.File;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

/**
 * This is a preprocessing task for xmi files. It takes the xmlTransformationModel and turns all ids, which reference 
 * other elements, to uids. This is necessary for the transformation within oXygen.
 * 
 */
public class ApiXmiTransformationModelResolvedIdsTask extends XmiTransformationModelResolveIdsTask{
    
    /**
     * Canditates for this mode of operation are all xmiTransformationModel files.
     * @param workfileId the id to check.
     * @return true, if the conversion is possible.
     */
    public static Boolean select(final String workfileId) {
        return workfileId.endsWith(Extensions._api_xmiTransformationModel_rId_xml);
    }
    
    /**
     * @return the file extension of the destionation file
     */
    @Override
    protected String getDestinationFileExtension() {
        return Extensions._xmiTransformationModel_rId_xml;
    }
    
    @Override
    protected String getModuleId() {
        return super.getDestinationFileNameWithoutExtension() + Extensions._xml;
    }

    @Override
    protected Map<String,Module> getDependingModules() {
        // The parent's module map is extended in place. Keys are workfile ids, so a later put or
        // putAll with an equal key replaces the earlier module.
        final Map<String, Module> modelModuleList = super.getDependingModules();
        final Helpers helpers = new Helpers();
        // The key is the data-model transformation-model id, but the module is read from the uml
        // data model file in the work folder.
        modelModuleList.put(
                Files.model__dataModel_xmiTransformationModel_xml, 
                helpers.getModuleFactory().getModule(
                        new File(
                                this.getSourceManager().getWorkFolder(), 
                                Files.uml__dataModel_xml
                                ),
                        Model2XmiTaskHelper.createDataModelModuleId())
                );
        // The module tasks' entries are merged after the data model. If a key matches, the
        // module-task entry replaces the data model entry.
        modelModuleList.putAll(ModuleXmiTransformationModelResolvedIdsTask.getModules(getSourceManager(),helpers.getModuleFactory()));
        // The aliases are put last, so they win over any merged entry with the same key.
        modelModuleList.put(
                Files.uml__aliases_xml,
                helpers.getModuleFactory().getModule(
                        new File(
                                getSourceManager().getWorkFolder(), 
                                Files.uml__aliases_xml
                                ), 
                        Model2XmiTaskHelper.createAliasesModuleId()));
        return modelModuleList;
    }
    
    /**
     * Generate a list of variable modules which are used within this task 
     * @param sourceManager the responsible sourceManager
     * @param moduleFactory the module factory
     * @return the module list
     */
    static public Map<String, Module> getModules(
            final SourceManager sourceManager,
            final ModuleFactory moduleFactory
            ) {
        // A new map is built on each call, so callers may add to it.
        final Map<String, Module> modules = new HashMap<String, Module>();
        // listFiles returns null when the api folder is missing or is not a directory. In that
        // case the result stays empty.
        File[] apiFolderContent = new File(sourceManager.getProjectFolder(),Folders.api).listFiles();
        if (apiFolderContent!=null) {
            Arrays.stream(apiFolderContent).filter(file -> file.getName().endsWith(Extensions._api_json))
                    .map(file -> file.getName().replace(Extensions._api_json, "")).forEach(apiName -> {
                    // The module is read from the uml-prefixed api xml file in the work folder.
                    // Its id is the same name without the folder prefix.
                    final String moduleFileName=Folders.uml_ + apiName + Extensions._api_xml;
                    modules.put(
                            moduleFileName, 
                            moduleFactory.getModule(
                                    new File(
                                            sourceManager.getWorkFolder(),
                                            moduleFileName
                                            ),
                                    apiName + Extensions._api_xml
                                    )
                            );
                });
        }
        return modules;
    }

    /**
     * Create a new candidate-specific instance.
     * 
     * The calling candidate has to accept the request via {@link #select(String)} before.
     * 
     * @param sourceManager the responsible source manager.
     * @param destinationId the workfile id the task is assigned to.
     */
    public ApiXmiTransformationModelResolvedIdsTask(final SourceManager sourceManager, final String destinationId) {
        super(sourceManager, destinationId);
    }

}
