/*
 * Generates the translations JSON for the main Angular project by an XSLT transform over the form
 * XMLs. The source set is built by listing the source files. Files whose name ends in the form
 * JSON extension are kept, and each is mapped to the form XML id of the same name.
 */
package com.elrorio.pas.compiler.angular.v13.tasks.json.translations;

import ch.e2e.builder.compiler.build.tasks.XSLTTask;
import ch.e2e.builder.compiler.build.tasks.constants.Extensions;
import ch.e2e.builder.compiler.build.tasks.source.SourceManager;

import com.elrorio.pas.compiler.angular.v13.Angular13Helper;
import com.elrorio.pas.compiler.angular.v13.constants.Files;

import java.util.HashSet;
import java.util.Set;

public class TranslationsTask extends XSLTTask {
    public static Boolean select(String id) {
        return id.matches(Files.angular_projects_PROJECT_src_assets_i18n__LANGUAGE_json(Angular13Helper.getMainProjectName("(.*)"), Files.translations));
    }

    public TranslationsTask(SourceManager sourceManager, String id) {
        super(sourceManager, id);
    }

    @Override
    protected String getDestinationFileExtension() {
        // The output gets the .json extension whatever the id ends with.
        return Extensions._json;
    }

    @Override
    protected String getTransformerId() {
        return "model.angular.v13.json.translations";
    }

    @Override
    protected Set<String> getSourceSet() {
        Set<String> result = new HashSet<>();

        try {
            // Only the bare file name is kept, so forms in different folders with the same file
            // name give a single entry in the set. Also, replace removes every occurrence of the
            // extension text, not just the trailing one.
            this.sourceManager.getSourceFilesStream()
                    .map(path -> path.getFileName()
                            .toString()).filter(path -> path.endsWith(Extensions._form_json))
                    .forEach(path -> result.add(Files.form__FORM_form_xml(path.replace(Extensions._form_json, ""))));
        } catch (Exception e){
            // The error is wrapped unchecked because getSourceSet declares no checked exception.
            throw new RuntimeException(e);
        }

        // If listing the sources fails, the error is raised and the transform does not run.
        return result;
    }
}
