/*
 * Generates the HTML of a process component from that process's overview form with an XSLT
 * transformer, taking the process name from the destination path.
 */
package com.elrorio.pas.compiler.angular.v13.tasks.typescript.process;

import ch.e2e.builder.compiler.build.tasks.XSLTTask;
import ch.e2e.builder.compiler.build.tasks.constants.Extensions;
import ch.e2e.builder.compiler.build.tasks.source.SourceManager;

import com.elrorio.pas.compiler.angular.v13.constants.Files;

import java.util.HashSet;
import java.util.Set;

public class ProcessComponentHtmlTask extends XSLTTask {

    public static Boolean select(String id) {
        return id.endsWith(Files.process_component_html + Extensions._xml);
    }

    public ProcessComponentHtmlTask(SourceManager sourceManager, String id) {
        super(sourceManager, id);
    }

    @Override
    protected String getTransformerId() {
        return "model.angular.v13.htmlComponent.process";
    }

    @Override
    protected Set<String> getSourceSet() {
        final Set<String> result = new HashSet<>();
        // The process name is the folder three levels above the destination file: for P/a/b/file
        // the three getParentFile calls reach P; a path with fewer levels throws
        // NullPointerException.
        result.add(Files.form__PROCESS_Overview_form_xml(getDestinationFile().getParentFile().getParentFile().getParentFile().getName()));
        return result;
    }

}
