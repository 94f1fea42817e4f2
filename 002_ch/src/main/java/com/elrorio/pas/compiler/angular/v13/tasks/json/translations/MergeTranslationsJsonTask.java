/*
 * Merges a base translation JSON with the generated translations JSON for each language file of
 * the main Angular project. select accepts ids that match the language file pattern for either of
 * the two language constants. In that pattern the project name part is a regex group. The project
 * XML is loaded first, because its name builds the path of the generated translations file that
 * TranslationsTask selects.
 */
package com.elrorio.pas.compiler.angular.v13.tasks.json.translations;

import ch.e2e.builder.compiler.build.tasks.MergeJsonTask;
import ch.e2e.builder.compiler.build.tasks.source.JsonDocumentSource;
import ch.e2e.builder.compiler.build.tasks.source.SourceManager;
import ch.e2e.builder.compiler.document.json.xuml.XumlProject;

import com.elrorio.pas.compiler.angular.v13.Angular13Helper;
import com.elrorio.pas.compiler.angular.v13.AngularVersion;
import com.elrorio.pas.compiler.angular.v13.constants.Files;

import java.util.HashSet;
import java.util.Set;

public class MergeTranslationsJsonTask extends MergeJsonTask {
    public static Boolean select(String id) {
        // The ids are matched as regular expressions: "(.*)" accepts any project name, and other
        // characters in the built pattern keep their regex meaning.
        return id.matches(Files.angular_projects_PROJECT_src_assets_i18n__LANGUAGE_json(Angular13Helper.getMainProjectName("(.*)"), Files.de)) ||
                id.matches(Files.angular_projects_PROJECT_src_assets_i18n__LANGUAGE_json(Angular13Helper.getMainProjectName("(.*)"), Files.en));
    }

    public MergeTranslationsJsonTask(SourceManager sourceManager, String id) {
        super(sourceManager, id);
    }

    @Override
    protected Set<String> getBeforeSourceSet() {
        Set<String> result = new HashSet<>();

        // Because we need the project name of the project.xml as part of the resources path
        result.add(Files.project_xml);

        return result;
    }

    private String getProjectName() {
        // This works only after the project XML has been loaded as a before source, and that
        // source must be a JsonDocumentSource for the cast to succeed.
        JsonDocumentSource source = (JsonDocumentSource)this.getSourceManager().getSource(Files.project_xml);
        XumlProject projectDocument = source.getJsonDocument(XumlProject.class);
        return projectDocument.getName();
    }

    @Override
    protected Set<String> getSourcesToMerge() {
        Set<String> result = new HashSet<>();

        // The helper derives the base translation resource from this task's own id, for example
        // from its language file.
        result.add(Angular13Helper.getBaseResourceId(this.getId()));
        // This uses the real project name from project.xml, so the path matches an id accepted by
        // TranslationsTask.select and points at that task's output.
        result.add(
                AngularVersion.basePath_ +
                        Files.angular_projects_PROJECT_src_assets_i18n__LANGUAGE_json(
                                Angular13Helper.getMainProjectName(getProjectName()), Files.translations));

        return result;
    }
}
