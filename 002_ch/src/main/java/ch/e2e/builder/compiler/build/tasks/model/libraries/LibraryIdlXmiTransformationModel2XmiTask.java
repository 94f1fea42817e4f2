/*
 * Claims every uml import file id and points it at the matching library's XMI transformation model
 * under libs; the parent class does the conversion itself.
 */
package ch.e2e.builder.compiler.build.tasks.model.libraries;

import ch.e2e.builder.compiler.build.tasks.constants.Extensions;
import ch.e2e.builder.compiler.build.tasks.constants.Files;
import ch.e2e.builder.compiler.build.tasks.constants.Folders;
import ch.e2e.builder.compiler.build.tasks.model.model2xmi.IDLXmiTransformationModel2XmiTask;
import ch.e2e.builder.compiler.build.tasks.source.SourceManager;

public class LibraryIdlXmiTransformationModel2XmiTask extends IDLXmiTransformationModel2XmiTask {

    public static Boolean select(final String id) {
        return id.startsWith(Folders.uml_) && id.endsWith(Extensions._import_xml);
    }

    public LibraryIdlXmiTransformationModel2XmiTask(SourceManager sourceManager, String id) {
        super(sourceManager, id);
    }

    @Override
    protected String getDestinationFileExtension() {
        return Extensions._import_xml;
    }

    @Override
    protected String getSourceId() {
        // The destination name without extension is the library name, so an id for foo reads foo's
        // transformation model.
        return Files.libs_LIBRARY__LIBRARY_import_component_xmiTransformationModel_xml(getDestinationFileNameWithoutExtension());
    }
}
