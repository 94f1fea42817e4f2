/*
 * Declares the inputs for the app routing module TypeScript XML. These are the project XML and the
 * XML counterpart of every BPMN JSON file found under the project folder.
 */
package com.elrorio.pas.compiler.angular.v13.tasks.typescript.main;

import ch.e2e.builder.compiler.build.tasks.XSLTTask;
import ch.e2e.builder.compiler.build.tasks.constants.Extensions;
import ch.e2e.builder.compiler.build.tasks.constants.Folders;
import ch.e2e.builder.compiler.build.tasks.source.SourceManager;

import com.elrorio.pas.compiler.angular.v13.constants.Files;

import java.io.IOException;
import java.nio.file.Path;
import java.util.HashSet;
import java.util.Set;

public class MainRoutingModuleTypescriptTask extends XSLTTask {

    public static Boolean select(String id) {
        return id.endsWith(Files.app_routing_module_ts + Extensions._xml);
    }

    public MainRoutingModuleTypescriptTask(SourceManager sourceManager, String id) {
        super(sourceManager, id);
    }

    @Override
    protected String getTransformerId() {
        return "model.angular.v13.typescript.module.routing.app";
    }

    @Override
    protected Set<String> getSourceSet() {
        // A new set is built here, so no sources from the superclass are included.
        final Set<String> result = new HashSet<>();
        result.add(Files.project_xml);
        try {
            final Path projectPath = getSourceManager().getProjectFolder().toPath();
            // Paths are filtered on their full string before being made relative. Each kept path
            // has the platform separator replaced by Folders.SEPARATOR and Extensions._json
            // replaced by Extensions._xml. If listing throws IOException, the set holds
            // project_xml plus any paths already added.
            this.sourceManager.getSourceFilesStream().filter(path -> path.toString().endsWith(Extensions._bpmn_json)).forEach(path -> {
                final String s = projectPath.relativize(path).toString().replace(System.getProperty("file.separator"), Folders.SEPARATOR);
                result.add(s.replace(Extensions._json, Extensions._xml));
            });
        } catch (IOException ignored) { /*NOP*/ }
        return result;
    }
}
