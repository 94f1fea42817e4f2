/*
 * Resolves ids in XMI transformation models whose ids end with the resolved-ids extension. It
 * checks them against every module a component model may reference. The parent's depending modules
 * are extended with the aliases module, the project's configuration and security modules, and the
 * data-model module. It also adds the module, BPMN service and API modules returned by those
 * tasks' static getModules. Each module is loaded from the work folder and keyed by its file id.
 */
package ch.e2e.builder.compiler.build.tasks.model.model2xmi;

import ch.e2e.builder.compiler.build.tasks.constants.Extensions;
import ch.e2e.builder.compiler.build.tasks.constants.Files;
import ch.e2e.builder.compiler.build.tasks.model.model2xmi.api.ApiXmiTransformationModelResolvedIdsTask;
import ch.e2e.builder.compiler.build.tasks.model.model2xmi.bpmn.BPMNServiceXmiTransformationModelResolveIdsTask;
import ch.e2e.builder.compiler.build.tasks.model.model2xmi.bpmn.BPMNTaskHelper;
import ch.e2e.builder.compiler.build.tasks.model.model2xmi.model.ConfigurationXmiTransformationModelResolvedIdsTask;
import ch.e2e.builder.compiler.build.tasks.model.model2xmi.modules.ModuleXmiTransformationModelResolvedIdsTask;
import ch.e2e.builder.compiler.build.tasks.source.JsonDocumentSource;
import ch.e2e.builder.compiler.build.tasks.source.SourceManager;
import ch.e2e.builder.compiler.document.json.xuml.XumlProject;
import ch.e2e.builder.compiler.uml.Helpers;
import ch.e2e.builder.compiler.uml.Module;

import java.io.File;
import java.util.Map;

public class ComponentModelResolvedIdsTask extends XmiTransformationModelResolveIdsTask {
    public static Boolean select(String id) {
        return id.endsWith(Extensions._xmiTransformationModel_rId_xml);
    }

    public ComponentModelResolvedIdsTask(SourceManager sourceManager, String id) {
        super(sourceManager, id);
    }

    @Override
    protected Map<String, Module> getDependingModules() {
        // The parent's map is added to in place and returned, so a later put replaces any earlier
        // entry with the same key.
        Map<String, Module> modules = super.getDependingModules();
        Helpers helpers = new Helpers();
        modules.put(Files.uml__aliases_xml, helpers.getModuleFactory().getModule(new File(getSourceManager().getWorkFolder(), Files.uml__aliases_xml), Model2XmiTaskHelper.createAliasesModuleId()));
        // The project name from the project document names both the configuration and security
        // module files and their module ids.
        String projectName = ((JsonDocumentSource) getSourceManager().getSource(Files.project_xml)).getJsonDocument(XumlProject.class).getName();
        modules.put(Files.uml__PROJECTNAME_configuration_service_xml(projectName), helpers.getModuleFactory().getModule(new File(getSourceManager().getWorkFolder(), Files.uml__PROJECTNAME_configuration_service_xml(projectName)), ConfigurationXmiTransformationModelResolvedIdsTask.createConfigurationModuleId(projectName)));
        // These bulk additions come after the configuration entry, so a duplicate key here would
        // replace it; the security and data-model entries are put last.
        modules.putAll(ModuleXmiTransformationModelResolvedIdsTask.getModules(getSourceManager(), helpers.getModuleFactory()));
        modules.putAll(BPMNServiceXmiTransformationModelResolveIdsTask.getModules(getSourceManager(), helpers.getModuleFactory()));
        modules.putAll(ApiXmiTransformationModelResolvedIdsTask.getModules(getSourceManager(), helpers.getModuleFactory()));
        modules.put(Files.uml__PROJECTNAME_security_xml(projectName), helpers.getModuleFactory().getModule(new File(getSourceManager().getWorkFolder(), Files.uml__PROJECTNAME_security_xml(projectName)), BPMNTaskHelper.createSecurityModuleId(projectName)));
        // Keyed by the data-model transformation model id but loaded from the UML data-model file
        // in the work folder.
        modules.put(Files.model__dataModel_xmiTransformationModel_xml, helpers.getModuleFactory().getModule(new File(getSourceManager().getWorkFolder(), Files.uml__dataModel_xml), Model2XmiTaskHelper.createDataModelModuleId()));
        return modules;
    }
}
