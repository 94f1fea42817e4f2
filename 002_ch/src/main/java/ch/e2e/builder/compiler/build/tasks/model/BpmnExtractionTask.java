/*
 * Extracts parts of a BPMN process file into separate XML files and offers each result as a JSON
 * document. The process file is found from the name of the destination's parent folder. The
 * element to extract is found from the destination file name, and the bpmn XPath prefix is added
 * to the inherited namespaces so those XPath expressions can resolve.
 */
package ch.e2e.builder.compiler.build.tasks.model;

import ch.e2e.builder.compiler.build.tasks.constants.Extensions;
import ch.e2e.builder.compiler.build.tasks.constants.Files;
import ch.e2e.builder.compiler.build.tasks.source.JsonDocumentSource;
import ch.e2e.builder.compiler.build.tasks.source.SourceManager;
import ch.e2e.builder.compiler.build.utils.JaxbUtils;
import ch.e2e.builder.compiler.document.JsonDocument;
import ch.e2e.builder.compiler.utils.StringUtils;

import java.util.HashSet;
import java.util.Map;
import java.util.Set;

public class BpmnExtractionTask extends XmlPartsExtractionTask implements JsonDocumentSource {

    public static Boolean select(String id) {
        // Only ids for user-task parts select this class, even though its destination extension is
        // the more general BPMN-part extension.
        return id.endsWith(Extensions._userTask_bpmnPart_xml);
    }

    public BpmnExtractionTask(SourceManager sourceManager, String id) {
        super(sourceManager, id);
    }

    @Override
    protected String getDestinationFileExtension() {
        return Extensions._bpmnPart_xml;
    }

    @Override
    protected String getSourcePath() {
        // The name of the destination's parent folder is used as the process name when building
        // the path of the source BPMN file.
        return Files.bpmn__PROCESS_bpmn_xml(this.getDestinationFile().getParentFile().getName());
    }

    @Override
    protected Set<String> getPartsToExtractXpath() {
        Set<String> xpaths = new HashSet<>();

        // The text that substringAfter returns for the dot becomes the BPMN element type in the
        // XPath, and the text from substringBefore becomes the name attribute to match.
        String elementTypeSearch = StringUtils.substringAfter(getDestinationFileNameWithoutExtension(), ".");
        String elementName = StringUtils.substringBefore(getDestinationFileNameWithoutExtension(), ".");

        xpaths.add(String.format("//bpmn:definitions/bpmn:process/bpmn:%s[@name = '%s']", elementTypeSearch, elementName));

        return xpaths;
    }

    @Override
    protected Map<String, String> getNamespaces() {
        // Adds to the map returned by the superclass and returns that same map.
        Map<String, String> namespaces = super.getNamespaces();
        namespaces.put("bpmn", "http://www.omg.org/spec/BPMN/20100524/MODEL");

        return namespaces;
    }

    @Override
    public <T extends JsonDocument> T getJsonDocument(Class<T> type) {
        // Any failure to unmarshal the extracted file, including a missing file, yields null
        // instead of an exception.
        try {
            return JaxbUtils.unmarshalXml(getDestinationFile(), type);
        } catch (Exception e) {
            return null;
        }
    }
}
