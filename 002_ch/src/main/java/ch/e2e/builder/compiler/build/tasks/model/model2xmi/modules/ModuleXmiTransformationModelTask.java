/*
 * Produces a project module's transformation model by running the base task's shared data-model
 * conversion on that module's data model in the modules folder. This class sets only the ids it
 * claims, the destination extension and the data model path.
 */
package ch.e2e.builder.compiler.build.tasks.model.model2xmi.modules;

import ch.e2e.builder.compiler.build.tasks.constants.Extensions;
import ch.e2e.builder.compiler.build.tasks.constants.Files;
import ch.e2e.builder.compiler.build.tasks.model.model2xmi.AbstractDataModelXmiTransformationModelTask;
import ch.e2e.builder.compiler.build.tasks.source.SourceManager;

public class ModuleXmiTransformationModelTask extends AbstractDataModelXmiTransformationModelTask {

    public static Boolean select(String id) {
        return id.endsWith(Extensions._module_xmiTransformationModel_xml);
    }

    public ModuleXmiTransformationModelTask(SourceManager sourceManager, String id) {
        super(sourceManager, id);
    }

    @Override
    protected String getDestinationFileExtension() {
        return Extensions._module_xmiTransformationModel_xml;
    }

    @Override
    protected String getDataModelPath() {
        // The module name comes from the destination name without extension.
        return Files.modules__MODULENAME__dataModel(getDestinationFileNameWithoutExtension());
    }
}
