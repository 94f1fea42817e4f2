/*
 * Builds a jar module's UML file in the uml folder from that jar's resolved-ids transformation
 * model. It reuses the shared model-to-XMI conversion of the base task and only supplies which ids
 * it claims, the destination extension and the source id.
 */
package ch.e2e.builder.compiler.build.tasks.model.model2xmi.modules;

import ch.e2e.builder.compiler.build.tasks.constants.Extensions;
import ch.e2e.builder.compiler.build.tasks.constants.Files;
import ch.e2e.builder.compiler.build.tasks.constants.Folders;
import ch.e2e.builder.compiler.build.tasks.model.model2xmi.XmiTransformationModel2XmiTask;
import ch.e2e.builder.compiler.build.tasks.source.SourceManager;

public class JarModuleXmiTransformationModel2XmiTask extends XmiTransformationModel2XmiTask {

    public static Boolean select(String id) {
        // Both the uml folder prefix and the jar module suffix must match.
        return id.startsWith(Folders.uml_) && id.endsWith(Extensions._jar_module_xml);
    }

    public JarModuleXmiTransformationModel2XmiTask(SourceManager sourceManager, String id) {
        super(sourceManager, id);
    }

    @Override
    protected String getDestinationFileExtension() {
        return Extensions._jar_module_xml;
    }

    @Override
    protected String getSourceId() {
        // The jar name is the destination file name without extension, so the source always
        // belongs to the same jar as the destination.
        return Files.jars__JARNAME_module_xmiTransformationModel_rId_xml(getDestinationFileNameWithoutExtension());
    }
}
