/*
 * Converts an IDL XMI transformation model into an import XML. It reuses the parent conversion and
 * changes only the output extension and the source id.
 */
package ch.e2e.builder.compiler.build.tasks.model.model2xmi;

import ch.e2e.builder.compiler.build.tasks.constants.Extensions;
import ch.e2e.builder.compiler.build.tasks.constants.Files;
import ch.e2e.builder.compiler.build.tasks.source.SourceManager;

public class IDLXmiTransformationModel2XmiTask extends XmiTransformationModel2XmiTask {
    public IDLXmiTransformationModel2XmiTask(SourceManager sourceManager, String id) {
        super(sourceManager, id);
    }

    @Override
    protected String getDestinationFileExtension() {
        return Extensions._import_xml;
    }

    @Override
    protected String getSourceId() {
        // The source is the IDL transformation model whose name matches this task's destination
        // name.
        return Files.idl__IDL__idl_xmiTransformationModel_xml(getDestinationFileNameWithoutExtension());
    }
}
