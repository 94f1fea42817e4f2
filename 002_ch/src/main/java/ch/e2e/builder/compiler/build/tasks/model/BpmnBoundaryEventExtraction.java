/*
 * Extraction task for the BPMN boundary events attached to a user task. It reuses the BPMN
 * extraction base, including its bpmn namespace and process source file, but chooses its own
 * extension, XPath and root element name.
 */
package ch.e2e.builder.compiler.build.tasks.model;

import ch.e2e.builder.compiler.build.tasks.constants.Extensions;
import ch.e2e.builder.compiler.build.tasks.source.SourceManager;

import java.util.HashSet;
import java.util.Set;

public class BpmnBoundaryEventExtraction extends BpmnExtractionTask {

    public static Boolean select(String id) {
        return id.endsWith(Extensions._boundaryEvent_bpmnPart_xml);
    }

    public BpmnBoundaryEventExtraction(SourceManager sourceManager, String id) {
        super(sourceManager, id);
    }

    @Override
    protected String getDestinationFileExtension() {
        return Extensions._boundaryEvent_bpmnPart_xml;
    }

    @Override
    protected Set<String> getPartsToExtractXpath() {
        Set<String> xpaths = new HashSet<>();
        // Picks every boundary event whose attachedToRef is the id of a user task named after the
        // destination file name without its extension. For a file named "Approve", that means the
        // events attached to the userTask with name 'Approve'.
        xpaths.add(String.format("//bpmn:definitions/bpmn:process/bpmn:boundaryEvent[@attachedToRef=//bpmn:userTask[@name='%s']/@id]", this.getDestinationFileNameWithoutExtension()));

        return xpaths;
    }

    @Override
    protected String getRootElementName() {
        return "boundaryEvents";
    }
}
