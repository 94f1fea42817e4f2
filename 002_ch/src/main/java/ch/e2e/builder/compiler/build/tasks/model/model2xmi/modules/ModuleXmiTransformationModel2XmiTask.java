/*
 * Builds a project module's UML file in the uml folder from that module's resolved-ids
 * transformation model. It uses the shared model-to-XMI conversion and supplies only the id match,
 * the destination extension and the source id.
 */
package ch.e2e.builder.compiler.build.tasks.model.model2xmi.modules;

import ch.e2e.builder.compiler.build.tasks.constants.Extensions;
import ch.e2e.builder.compiler.build.tasks.constants.Files;
import ch.e2e.builder.compiler.build.tasks.constants.Folders;
import ch.e2e.builder.compiler.build.tasks.model.model2xmi.XmiTransformationModel2XmiTask;
import ch.e2e.builder.compiler.build.tasks.source.SourceManager;

public class ModuleXmiTransformationModel2XmiTask extends XmiTransformationModel2XmiTask {

    public static Boolean select(String id) {
        // Any uml id ending with the module extension is claimed, with no check on the name before
        // it.
        return id.startsWith(Folders.uml_) && id.endsWith(Extensions._module_xml);
    }

    public ModuleXmiTransformationModel2XmiTask(SourceManager sourceManager, String id) {
        super(sourceManager, id);
    }

    @Override
    protected String getDestinationFileExtension() {
        return Extensions._module_xml;
    }

    @Override
    protected String getSourceId() {
        // The module name is the destination name without extension.
        return Files.modules__MODULENAME_module_xmiTransformationModel_rId_xml(getDestinationFileNameWithoutExtension());
    }
}
