/*
 * Resolves ids in a BPMN process's service transformation model by giving the inherited resolve
 * step a map from source file ids to loaded UML modules. getDependingModules adds to the parent's
 * map the data model, the implementation, every module-level model, the project security model,
 * the base model and two import modules, all read from the work folder. The static getModules
 * lists the service module of every BPMN process in the project, so other tasks can use them as
 * dependencies.
 */
package ch.e2e.builder.compiler.build.tasks.model.model2xmi.bpmn;

import ch.e2e.builder.compiler.build.tasks.constants.Extensions;
import ch.e2e.builder.compiler.build.tasks.constants.Files;
import ch.e2e.builder.compiler.build.tasks.constants.Folders;
import ch.e2e.builder.compiler.build.tasks.model.model2xmi.Model2XmiTaskHelper;
import ch.e2e.builder.compiler.build.tasks.model.model2xmi.modules.ModuleXmiTransformationModelResolvedIdsTask;
import ch.e2e.builder.compiler.build.tasks.source.JsonDocumentSource;
import ch.e2e.builder.compiler.build.tasks.source.SourceManager;
import ch.e2e.builder.compiler.document.json.xuml.XumlProject;
import ch.e2e.builder.compiler.uml.Helpers;
import ch.e2e.builder.compiler.uml.Module;
import ch.e2e.builder.compiler.uml.ModuleFactory;

import java.io.File;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

public class BPMNServiceXmiTransformationModelResolveIdsTask extends BPMNXmiTransformationModelResolveIdsTask{

    public static Boolean select(String id) {
        return id.endsWith(Extensions._bpmn_service_xmiTransformationModel_rId_xml);
    }

    public BPMNServiceXmiTransformationModelResolveIdsTask(SourceManager sourceManager, String id) {
        super(sourceManager, id);
    }

    @Override
    protected String getDestinationFileFullExtension() {
        return Extensions._bpmn_service_xmiTransformationModel_rId_xml;
    }

    @Override
    protected Map<String, Module> getDependingModules() {
        // The parent's map is extended in place, and Map.put replaces any value already under the
        // same key, so entries added further down win over ones from the parent or from putAll.
        Map<String, Module> modules = super.getDependingModules();

        Helpers helpers = new Helpers();
        modules.put(
                Files.model__dataModel_xmiTransformationModel_xml,
                helpers.getModuleFactory().getModule(new File(getSourceManager().getWorkFolder(), Files.uml__dataModel_xml), Model2XmiTaskHelper.createDataModelModuleId())
        );
        modules.put(
                getImplementationSourceId(),
                helpers.getModuleFactory().getModule(getImplementationDestination(), createImplementationModuleId())
        );
        modules.putAll(
                ModuleXmiTransformationModelResolvedIdsTask.getModules(getSourceManager(), helpers.getModuleFactory())
        );

        // uml_PROJECTNAME_security.xml
        String projectName = ((JsonDocumentSource)getSourceManager().getSource(Files.project_xml)).getJsonDocument(XumlProject.class).getName();
        modules.put(
                Files.uml__PROJECTNAME_security_xml(projectName),
                helpers.getModuleFactory().getModule(new File(getSourceManager().getWorkFolder(), Files.uml__PROJECTNAME_security_xml(projectName)), BPMNTaskHelper.createSecurityModuleId(projectName))
        );
        modules.put(
                Files.uml__xuml_base_xml,
                helpers.getModuleFactory().getModule(new File(getSourceManager().getWorkFolder(), Files.uml__xuml_base_xml), Model2XmiTaskHelper.xumlBaseModuleId)
        );
        // Each of the two import modules is looked up by module name inside the work folder's
        // imports path.
        modules.put(
                Files.uml_imports__MODULENAME_import_xml("PAS_Platform"),
                helpers.getModuleFactory().getModule(new File(getSourceManager().getWorkFolder(), Files.uml_imports__MODULENAME_import_xml("PAS_Platform")), Model2XmiTaskHelper.pasPlatformModuleId)
        );

        modules.put(
                Files.uml_imports__MODULENAME_import_xml("PAS Form Elements"),
                helpers.getModuleFactory().getModule(new File(getSourceManager().getWorkFolder(), Files.uml_imports__MODULENAME_import_xml("PAS Form Elements")), Model2XmiTaskHelper.pasFormElementsModuleId)
        );
        return modules;
    }


    @Override
    protected String getModuleId() {
        // The task's own module id is the BPMN name plus the service extension plus the name's
        // hash code, the same form getModules uses for each process.
        return BPMNTaskHelper.createServiceModuleId(getBPMNName());
    }

    public static Map<String, Module> getModules(SourceManager sourceManager, ModuleFactory moduleFactory) {
        Map<String, Module> modules = new HashMap<>();
        // listFiles returns null when the bpmn folder is missing or is not a directory, and the
        // map then stays empty.
        File[] bpmnFolderContent = new File(sourceManager.getProjectFolder(), Folders.bpmn).listFiles();
        if (bpmnFolderContent != null) Arrays.stream(bpmnFolderContent)
                .filter(f -> f.getName().endsWith(Extensions._bpmn_json))
                .map(f -> f.getName().replace(Extensions._bpmn_json, ""))
                .forEach(bpmnName -> {
                    // Keys follow the pattern uml folder, process name, service extension, which
                    // is the id pattern BPMNServiceXmiTransformationModel2XmiTask.select accepts.
                    String moduleId = Folders.uml_ +
                            bpmnName +
                            Extensions._bpmn_service_xml;
                    modules.put(
                            moduleId,
                            moduleFactory.getModule(new File(sourceManager.getWorkFolder(), moduleId), BPMNTaskHelper.createServiceModuleId(bpmnName))
                    );
                });
        return modules;
    }
}
