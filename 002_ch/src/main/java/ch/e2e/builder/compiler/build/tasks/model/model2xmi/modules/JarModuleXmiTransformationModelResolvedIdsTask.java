/*
 * Turns a jar's module transformation model into its resolved-ids form through the base resolve
 * task, and builds the lookup of jar modules that id resolution can use. getModules asks
 * JarsHelper for the jar names and creates one Module per jar through the given factory, keyed by
 * its uml module id.
 */
package ch.e2e.builder.compiler.build.tasks.model.model2xmi.modules;

import ch.e2e.builder.compiler.build.tasks.constants.Extensions;
import ch.e2e.builder.compiler.build.tasks.constants.Folders;
import ch.e2e.builder.compiler.build.tasks.model.model2xmi.XmiTransformationModelResolveIdsTask;
import ch.e2e.builder.compiler.build.tasks.model.model2xmi.jars.JarsHelper;
import ch.e2e.builder.compiler.build.tasks.source.SourceManager;
import ch.e2e.builder.compiler.uml.Module;
import ch.e2e.builder.compiler.uml.ModuleFactory;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

public class JarModuleXmiTransformationModelResolvedIdsTask extends XmiTransformationModelResolveIdsTask {

    public static Boolean select(String id) {
        // Both the jars folder prefix and this suffix must match; the suffix checked here is
        // longer than the destination extension returned below.
        return id.startsWith(Folders.jars_) && id.endsWith(Extensions._module_xmiTransformationModel_rId_xml);
    }

    public JarModuleXmiTransformationModelResolvedIdsTask(SourceManager sourceManager, String id) {
        super(sourceManager, id);
    }

    @Override
    protected String getDestinationFileExtension() {
        return Extensions._xmiTransformationModel_rId_xml;
    }

    @Override
    protected String getModuleId() {
        // The module id is the destination name without extension, with the xml extension
        // appended.
        return getDestinationFileNameWithoutExtension() + Extensions._xml;
    }

    public static Map<String, Module> getModules(SourceManager sourceManager, ModuleFactory moduleFactory) {

        Map<String, Module> modules = new HashMap<>();

        JarsHelper.getJarsNameSet(sourceManager).forEach(jarName -> {
            // The key joins the uml folder prefix, the jar name and the jar module extension, the
            // same shape JarModuleXmiTransformationModel2XmiTask.select accepts. The Module reads
            // its file from the work folder at that relative path. Names come from a set, so no
            // key is written twice.
            String moduleId = Folders.uml_ + jarName + Extensions._jar_module_xml;
            modules.put(moduleId,
                    moduleFactory.getModule(new File(sourceManager.getWorkFolder(), moduleId),
                            jarName + Extensions._module_xml));
        });

        return modules;
    }
}
