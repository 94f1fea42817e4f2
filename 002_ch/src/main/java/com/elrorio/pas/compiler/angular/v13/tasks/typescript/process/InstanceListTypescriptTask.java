/*
 * Generates the instance list TypeScript for one process by feeding that process's overview form
 * to an XSLT transformer. The process name comes from the task's own id, so each process gets its
 * own task instance.
 */
package com.elrorio.pas.compiler.angular.v13.tasks.typescript.process;

import ch.e2e.builder.compiler.build.tasks.XSLTTask;
import ch.e2e.builder.compiler.build.tasks.constants.Extensions;
import ch.e2e.builder.compiler.build.tasks.model.FileUtilities;
import ch.e2e.builder.compiler.build.tasks.source.SourceManager;

import com.elrorio.pas.compiler.angular.v13.constants.Files;
import com.elrorio.pas.compiler.angular.v13.constants.Folders;

import java.util.HashSet;
import java.util.Set;

public class InstanceListTypescriptTask extends XSLTTask {

    public static Boolean select(String id) {
        return id.endsWith(Files.instanceList_ts + Extensions._xml);
    }

    public InstanceListTypescriptTask(SourceManager sourceManager, String id) {
        super(sourceManager, id);
    }

    @Override
    protected String getTransformerId() {
        return "model.angular.v13.typescript.instanceList";
    }

    @Override
    protected Set<String> getSourceSet() {
        final Set<String> result = new HashSet<>();
        // Unlike the other process tasks, no project file is added, so the transformer only sees
        // the overview form.
        result.add(Files.form__PROCESS_Overview_form_xml(getBpmnName()));
        return result;
    }

    String getBpmnName() {
        // FileUtilities derives the process name from the id relative to the process folder,
        // called with the extra argument 2, where TaskComponentTypescriptTask uses the
        // two-argument form.
        return FileUtilities.getParentFileNameAfter(getId(), Folders.process, 2);
    }

}
