/*
 * Declares the inputs for a project's forms module TypeScript XML. These are the base sources, the
 * project XML, and the form XML for each form JSON file found under the project folder.
 */
package com.elrorio.pas.compiler.angular.v13.tasks.typescript.main;

import ch.e2e.builder.compiler.build.tasks.XSLTTask;
import ch.e2e.builder.compiler.build.tasks.constants.Extensions;
import ch.e2e.builder.compiler.build.tasks.constants.Folders;
import ch.e2e.builder.compiler.build.tasks.source.SourceManager;

import com.elrorio.pas.compiler.angular.v13.constants.Files;

import java.nio.file.Path;
import java.util.Set;

public class FormsModuleTypescriptTask extends XSLTTask {

    public static Boolean select(String id) {
        // The path is built with "(.*)" in the project slot and used as a regular expression, so
        // any project name matches. The rest of the path is also read as regex syntax.
        return id.matches(Files.angular_projects_PROJECT_src_app_forms__forms_module_ts("(.*)") + Extensions._xml);
    }

    public FormsModuleTypescriptTask(SourceManager sourceManager, String id) {
        super(sourceManager, id);
    }

    @Override
    protected String getTransformerId() {
        return "model.angular.v13.typescript.module.forms";
    }

    @Override
    protected Set<String> getSourceSet() {
        final Set<String> result = super.getSourceSet();
        result.add(Files.project_xml);
        try {
            final Path projectPath = getSourceManager().getProjectFolder().toPath();
            // Each file path is made relative to the project folder, and the platform separator is
            // replaced by Folders.SEPARATOR, so the same id results on every platform. Only form
            // JSON files are kept, with their suffix swapped for the form XML suffix.
            this.sourceManager.getSourceFilesStream().map(path -> projectPath.relativize(path).toString()
                    .replace(System.getProperty("file.separator"), Folders.SEPARATOR)).filter(path -> path.endsWith(Extensions._form_json)).
                    map(path -> path.replace(Extensions._form_json, Extensions._form_xml)).forEach(result::add);
        } catch (Exception e) {
            // Any failure while listing is wrapped and rethrown, which stops the build rather than
            // continuing with a partial form list.
            throw new RuntimeException("Unable to collect form sources for " + getClass().getSimpleName(), e);
        }
        return result;
    }
}
