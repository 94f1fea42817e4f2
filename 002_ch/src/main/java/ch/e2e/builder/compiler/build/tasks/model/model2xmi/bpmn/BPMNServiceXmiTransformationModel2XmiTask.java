/*
 * Turns a BPMN process's resolved-ids service transformation model into the UML service XML. The
 * XmiTransformationModel2XmiTask parent does the conversion; this class only decides which ids it
 * claims and which source it reads.
 */
package ch.e2e.builder.compiler.build.tasks.model.model2xmi.bpmn;

import ch.e2e.builder.compiler.build.tasks.constants.Extensions;
import ch.e2e.builder.compiler.build.tasks.constants.Files;
import ch.e2e.builder.compiler.build.tasks.constants.Folders;
import ch.e2e.builder.compiler.build.tasks.model.model2xmi.XmiTransformationModel2XmiTask;
import ch.e2e.builder.compiler.build.tasks.source.SourceManager;

public class BPMNServiceXmiTransformationModel2XmiTask extends XmiTransformationModel2XmiTask {


    public static Boolean select(String id) {
        return (id.startsWith(Folders.uml_) &&
                id.endsWith(Extensions._bpmn_service_xml));
    }


    public BPMNServiceXmiTransformationModel2XmiTask(SourceManager sourceManager, String id) {
        super(sourceManager, id);
    }

    @Override
    protected String getDestinationFileExtension() {
        return Extensions._bpmn_service_xml;
    }

    @Override
    protected String getSourceId() {
        // The source id is built from the destination file name without extension, so each service
        // XML reads the resolved-ids model of the same process.
        return Files.bpmn__PROCESS_bpmn_service_xmiTransformationModel_rId_xml(getDestinationFileNameWithoutExtension());
    }

}
