/*
 * Builds the security XMI transformation model with the XSLT transformer registered as
 * model.xmi.security.bpmn. The inherited XSLT task runs that transform over the inputs from
 * getSourceSet: the project file plus the XML counterpart of every BPMN JSON source in the
 * project.
 */
package ch.e2e.builder.compiler.build.tasks.model.model2xmi.bpmn;

import ch.e2e.builder.compiler.build.tasks.XSLTTask;
import ch.e2e.builder.compiler.build.tasks.constants.Extensions;
import ch.e2e.builder.compiler.build.tasks.constants.Files;
import ch.e2e.builder.compiler.build.tasks.constants.Folders;
import ch.e2e.builder.compiler.build.tasks.source.SourceManager;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Path;
import java.util.HashSet;
import java.util.Set;

public class BPMNSecurityXmiTransformationModelTask extends XSLTTask {

    public static Boolean select(String id) {
        return (id.endsWith(Extensions._security_xmiTransformationModel_xml));
    }

    public BPMNSecurityXmiTransformationModelTask(SourceManager sourceManager, String id) {
        super(sourceManager, id);
    }

    @Override
    protected String getDestinationFileExtension() {
        return Extensions._security_xmiTransformationModel_xml;
    }

    @Override
    protected String getTransformerId() {
        return "model.xmi.security.bpmn";
    }

    @Override
    protected Set<String> getSourceSet() {
        Set<String> sourceSet = new HashSet<>();
        sourceSet.add(Files.project_xml);
        try {
            final Path projectPath = getSourceManager().getProjectFolder().toPath();
            sourceManager.getSourceFilesStream().filter(p -> {
                // Paths are made relative to the project and use the build's separator, so the
                // suffix test and the later set entries look the same on every platform.
                String relativePath = projectPath.relativize(p).toString().replace(System.getProperty("file.separator"), Folders.SEPARATOR);
                return relativePath.endsWith(Extensions._bpmn_json);
            }).forEach(p -> {
                String relativePath = projectPath.relativize(p).toString().replace(System.getProperty("file.separator"), Folders.SEPARATOR);
                // Swapping the JSON extension text for the XML one makes the set name the
                // converted XML file rather than the raw JSON source; String.replace changes every
                // occurrence.
                relativePath = relativePath.replace(Extensions._json, Extensions._xml);
                sourceSet.add(relativePath);
            });
        } catch (IOException e) {
            // Listing the source files can fail with an IOException, and getSourceSet declares no
            // checked exception, so the failure is wrapped.
            throw new UncheckedIOException(e);
        }
        return sourceSet;
    }
}
