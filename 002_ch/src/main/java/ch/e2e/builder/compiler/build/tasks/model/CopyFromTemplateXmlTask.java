/*
 * Template-copy task for the xuml base XML files under the uml folder. It offers the copied file
 * as the input of an XSLT transformation.
 */
package ch.e2e.builder.compiler.build.tasks.model;

import ch.e2e.builder.compiler.build.tasks.constants.Files;
import ch.e2e.builder.compiler.build.tasks.constants.Folders;
import ch.e2e.builder.compiler.build.tasks.source.SourceManager;
import ch.e2e.builder.compiler.build.tasks.source.XSLTTransformSource;

import javax.xml.transform.Source;
import javax.xml.transform.stream.StreamSource;

public class CopyFromTemplateXmlTask extends CopyFromTemplateTask implements XSLTTransformSource {

    public static Boolean select(String id) {
        // Matches ids that start with the uml folder prefix and end with the xuml base file name.
        return id.startsWith(Folders.uml_) && id.endsWith(Files.xuml_base_xml);

    }

    public CopyFromTemplateXmlTask(SourceManager sourceManager, String id) {
        super(sourceManager, id);
    }

    @Override
    public Source getXSLTTransformSource() {
        // A new StreamSource over the destination file is made on every call; null is returned
        // only if building it throws.
        try {
            return new StreamSource(getDestinationFile());
        } catch (Exception e) {
        }
        return null;
    }
}
