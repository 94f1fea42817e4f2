/*
 * Builds the BPMN components XML under the model folder with the "model.xmi.bpmn.components"
 * transformer. Its sources are the project document and the configuration's resolved-ids XMI
 * transformation model, which is named by the project name. It also adds one resolved-ids BPMN
 * service model per BPMN JSON file found among the source files.
 */
package ch.e2e.builder.compiler.build.tasks.model.model2xmi;

import ch.e2e.builder.compiler.build.tasks.XSLTTask;
import ch.e2e.builder.compiler.build.tasks.constants.Extensions;
import ch.e2e.builder.compiler.build.tasks.constants.Files;
import ch.e2e.builder.compiler.build.tasks.constants.Folders;
import ch.e2e.builder.compiler.build.tasks.source.JsonDocumentSource;
import ch.e2e.builder.compiler.build.tasks.source.SourceManager;
import ch.e2e.builder.compiler.document.json.xuml.XumlProject;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Path;
import java.util.HashSet;
import java.util.Set;

public class BPMNComponentsTask extends XSLTTask {
    public static Boolean select(String id) {
        return id.startsWith(Folders.model) && id.endsWith(Extensions._bpmn_components_xml);
    }

    public BPMNComponentsTask(SourceManager sourceManager, String id) {
        super(sourceManager, id);
    }

    @Override
    protected String getTransformerId() {
        return "model.xmi.bpmn.components";
    }

    @Override
    protected Set<String> getSourceSet() {
        Set<String> result = new HashSet<>();
        result.add(Files.project_xml);
        // The project document must already be loadable here, because its name picks the
        // configuration model id.
        XumlProject projectDocument = ((JsonDocumentSource) getSourceManager().getSource(Files.project_xml)).getJsonDocument(XumlProject.class);
        result.add(Files.model__PROJECTNAME_configuration_service_xmiTransformationModel_rId_xml(projectDocument.getName()));
        try {
            Path projectPath = getSourceManager().getProjectFolder().toPath();
            sourceManager
                    .getSourceFilesStream()
                    .filter(path -> {
                        // Paths are made project-relative and use the build separator before the
                        // suffix test.
                        String s = projectPath.relativize(path).toString().replace(System.getProperty("file.separator"), Folders.SEPARATOR);
                        return s.endsWith(Extensions._bpmn_json);
                    })
                    .forEach(path -> result.add(Files.bpmn__PROCESS_bpmn_service_xmiTransformationModel_rId_xml(path.getFileName().toString().replace(Extensions._bpmn_json, ""))));
        } catch (IOException e) {
            // Rethrown unchecked because getSourceSet declares no checked exceptions.
            throw new UncheckedIOException(e);
        }
        return result;
    }
}
