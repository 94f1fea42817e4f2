/*
 * Generates the Angular v13 security service TypeScript with an XSLT transformer whose inputs are
 * every BPMN process model in the sources. select claims ids ending in the security service file
 * name plus the XML extension, and getSourceSet builds the process source ids from the names of
 * the BPMN JSON files.
 */
package com.elrorio.pas.compiler.angular.v13.tasks.typescript.main.services;

import ch.e2e.builder.compiler.build.tasks.XSLTTask;
import ch.e2e.builder.compiler.build.tasks.constants.Extensions;
import ch.e2e.builder.compiler.build.tasks.source.SourceManager;

import com.elrorio.pas.compiler.angular.v13.constants.Files;

import java.io.IOException;
import java.util.HashSet;
import java.util.Set;

public class SecurityServiceTypescriptTask extends XSLTTask {

    public static Boolean select(String id) {
        return id.endsWith(Files.security_service_ts + Extensions._xml);
    }

    public SecurityServiceTypescriptTask(SourceManager sourceManager, String id) {
        super(sourceManager, id);
    }

    @Override
    protected String getTransformerId() {
        return "model.angular.v13.typescript.service.security";
    }

    @Override
    protected Set<String> getSourceSet() {
        final Set<String> result = new HashSet<>();
        try {
            sourceManager.getSourceFilesStream()
                    .map(path -> path.getFileName().toString())
                    .filter(path -> path.endsWith(Extensions._bpmn_json))
                    .forEach(path -> {
                        // Removing the BPMN JSON extension leaves the process name, so a file
                        // named Invoice plus that extension maps to the BPMN XML id for Invoice.
                        result.add(Files.bpmn__PROCESS_bpmn_xml(path.replace(Extensions._bpmn_json, "")));
                    });
        } catch (IOException ignore) {
            // keep the sources collected so far
        }
        return result;
    }

}
