/*
 * Pairs ids ending in the form component HTML name plus the XML extension with an XSLT transform
 * chosen by a fixed transformer id. The transform is fed the form XML whose form name is the name
 * of the destination file's parent folder.
 */
package com.elrorio.pas.compiler.angular.v13.tasks.form;

import ch.e2e.builder.compiler.build.tasks.XSLTTask;
import ch.e2e.builder.compiler.build.tasks.constants.Extensions;
import ch.e2e.builder.compiler.build.tasks.source.SourceManager;

import com.elrorio.pas.compiler.angular.v13.constants.Files;

import java.util.HashSet;
import java.util.Set;

public class FormComponentHtmlTask extends XSLTTask {
    public static Boolean select(String id) {
        // This is a suffix match only, so any folder path in front of the file name is accepted.
        return id.endsWith(Files.form_component_html + Extensions._xml);
    }

    public FormComponentHtmlTask(SourceManager sourceManager, String id) {
        super(sourceManager, id);
    }

    @Override
    protected String getTransformerId() {
        return "model.angular.v13.htmlComponent.form";
    }

    @Override
    protected Set<String> getSourceSet() {
        Set<String> result = new HashSet<>();
        // The parent folder name is used as the form name, so an output must sit in a folder named
        // after its form.
        result.add(Files.form__FORM_form_xml(getDestinationFile().getParentFile().getName()));
        return result;
    }

}
