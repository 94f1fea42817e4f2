/*
 * Generates the routing module TypeScript of one process with an XSLT transformer fed with the
 * project file and that process's BPMN model.
 */
package com.elrorio.pas.compiler.angular.v13.tasks.typescript.process;

import ch.e2e.builder.compiler.build.tasks.XSLTTask;
import ch.e2e.builder.compiler.build.tasks.constants.Extensions;
import ch.e2e.builder.compiler.build.tasks.source.SourceManager;

import com.elrorio.pas.compiler.angular.v13.constants.Files;

import java.util.HashSet;
import java.util.Set;

public class ProcessRoutingModuleTypescriptTask extends XSLTTask {

    public static Boolean select(String id) {
        return id.endsWith(Files.process_routing_module_ts + Extensions._xml);
    }

    public ProcessRoutingModuleTypescriptTask(SourceManager sourceManager, String id) {
        super(sourceManager, id);
    }

    @Override
    protected String getTransformerId() {
        return "model.angular.v13.typescript.module.routing.process";
    }

    @Override
    protected Set<String> getSourceSet() {
        final Set<String> result = new HashSet<>();
        result.add(Files.project_xml);
        // Here the process name is the destination file's direct parent folder, so for P/file it
        // is P.
        result.add(Files.bpmn__PROCESS_bpmn_xml(getDestinationFile().getParentFile().getName()));
        return result;
    }

}
