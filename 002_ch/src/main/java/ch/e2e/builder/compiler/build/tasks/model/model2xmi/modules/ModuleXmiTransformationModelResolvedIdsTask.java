/*
 * Turns a project module's transformation model into its resolved-ids form through the base
 * resolve task, and builds the lookup of project modules for id resolution. getModules scans the
 * project's modules folder for module JSON definitions and creates one Module per definition,
 * keyed by its uml module id and read from the work folder.
 */
package ch.e2e.builder.compiler.build.tasks.model.model2xmi.modules;

import ch.e2e.builder.compiler.build.tasks.constants.Extensions;
import ch.e2e.builder.compiler.build.tasks.constants.Folders;
import ch.e2e.builder.compiler.build.tasks.model.model2xmi.XmiTransformationModelResolveIdsTask;
import ch.e2e.builder.compiler.build.tasks.source.SourceManager;
import ch.e2e.builder.compiler.uml.Module;
import ch.e2e.builder.compiler.uml.ModuleFactory;

import java.io.File;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

public class ModuleXmiTransformationModelResolvedIdsTask extends XmiTransformationModelResolveIdsTask {

    public static Boolean select(String id) {
        // Only the suffix is checked, so an id in any folder with this ending is claimed.
        return id.endsWith(Extensions._module_xmiTransformationModel_rId_xml);
    }

    public ModuleXmiTransformationModelResolvedIdsTask(SourceManager sourceManager, String id) {
        super(sourceManager, id);
    }

    @Override
    protected String getDestinationFileExtension() {
        return Extensions._xmiTransformationModel_rId_xml;
    }

    @Override
    protected String getModuleId() {
        return getDestinationFileNameWithoutExtension() + Extensions._xml;
    }


    public static Map<String, Module> getModules(SourceManager sourceManager, ModuleFactory moduleFactory) {

        Map<String, Module> modules = new HashMap<>();

        // listFiles returns null when the folder is missing or cannot be listed, and the map then
        // stays empty. Subfolders are not searched.
        File[] modulesFolderContent = new File(sourceManager.getProjectFolder(), Folders.modules).listFiles();
        if (modulesFolderContent != null) {
            Arrays.stream(modulesFolderContent)
                    .filter(file -> file.getName().endsWith(Extensions._module_json))
                    .map(file -> file.getName().replace(Extensions._module_json, ""))
                    .forEach(moduleName -> {
                        // The map key and the file path share the uml folder prefix, the module
                        // name and the module extension.
                        String moduleId = Folders.uml_ + moduleName + Extensions._module_xml;
                        modules.put(moduleId,
                                moduleFactory.getModule(new File(sourceManager.getWorkFolder(), moduleId),
                                        moduleName + Extensions._module_xml));
                    });
        }

        return modules;
    }
}
