/*
 * Declares the inputs for a form component's TypeScript XML and hands them to the form component
 * transformer. Ids are matched by either of two file-name endings.
 */
package com.elrorio.pas.compiler.angular.v13.tasks.typescript.form;

import ch.e2e.builder.compiler.build.tasks.source.SourceManager;

import com.elrorio.pas.compiler.angular.v13.constants.Extensions;
import com.elrorio.pas.compiler.angular.v13.constants.Files;
import com.elrorio.pas.compiler.angular.v13.tasks.AngularXsltTask;

import java.util.Set;

public class FormComponentTypescriptTask extends AngularXsltTask {
    public static Boolean select(String id) {
        return id.endsWith(Files.form_component_ts + Extensions._xml) || id.endsWith(Extensions._form_component_ts + Extensions._xml);
    }

    public FormComponentTypescriptTask(SourceManager sourceManager, String id) {
        super(sourceManager, id);
    }

    @Override
    protected String getTransformerId() {
        return "model.angular.v13.typescript.component.form";
    }

    @Override
    protected Set<String> getSourceSet() {
        final Set<String> result = super.getSourceSet();
        // The form XML id is built from the name of the folder holding the destination file. A
        // component under folder F therefore depends on the form XML for F.
        result.add(Files.form__FORM_form_xml(getDestinationFile().getParentFile().getName()));
        return result;
    }
}
