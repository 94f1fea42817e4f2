/*
 * Provides a project file that can be read either as an XSLT input or as a typed JsonDocument.
 * JSON-named files are read with the JSON reader and other files with the XML reader, and the
 * result is cached after the first successful read. The selector claims a fixed list of XML and
 * form-JSON extensions plus the project file.
 */
package ch.e2e.builder.compiler.build.tasks.source;

import ch.e2e.builder.compiler.build.tasks.constants.Extensions;
import ch.e2e.builder.compiler.build.tasks.constants.Files;
import ch.e2e.builder.compiler.build.utils.JaxbUtils;
import ch.e2e.builder.compiler.document.JsonDocument;

import java.io.File;

public class JsonDocumentSourceFile extends XSLTTransformSourceFile implements JsonDocumentSource {

    private JsonDocument jsonDocument;

    static public Boolean select(String id) {
        return id.endsWith(Extensions._library_form_json) || id.endsWith(Extensions._library_xml) || id.endsWith(Extensions._property_xml) || id.endsWith(Extensions._execution_xml) || id.endsWith(Extensions._mapping_xml) || id.endsWith(Extensions._bpmn_xml) || id.endsWith(Extensions._descriptor_xml) || id.endsWith(Extensions._activity_xml) || id.endsWith(Extensions._artifact_xml) || id.endsWith(Extensions._form_xml) || id.equals(Files.project_xml);
    }

    public JsonDocumentSourceFile(File file) {
        super(file);
    }

    @Override
    public <T extends JsonDocument> T getJsonDocument(Class<T> type) {

        if (jsonDocument == null) {

            try {

                // The choice depends only on the file name: a name ending in the JSON extension is
                // read as JSON, and any other name is read as XML.
                jsonDocument = getFile().getName().endsWith(Extensions._json) ? JaxbUtils.unmarshallJson(getFile(), type) : JaxbUtils.unmarshalXml(getFile(), type);

            }
            catch (Exception e) {
                // Nothing to do
            }

        }

        // A failed read leaves the field null, so null is returned and the read is tried again on
        // the next call.
        return (T) jsonDocument;
    }

}
