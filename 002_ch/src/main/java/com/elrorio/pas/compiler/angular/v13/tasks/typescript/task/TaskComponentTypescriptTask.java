/*
 * Generates the TypeScript of one user task component with an XSLT transformer. The process name
 * comes from the task id and the task name from the destination path, and both select the user
 * task and boundary event BPMN parts that, with the project file, form the inputs.
 */
package com.elrorio.pas.compiler.angular.v13.tasks.typescript.task;

import ch.e2e.builder.compiler.build.tasks.XSLTTask;
import ch.e2e.builder.compiler.build.tasks.model.FileUtilities;
import ch.e2e.builder.compiler.build.tasks.source.SourceManager;

import com.elrorio.pas.compiler.angular.v13.constants.Extensions;
import com.elrorio.pas.compiler.angular.v13.constants.Files;
import com.elrorio.pas.compiler.angular.v13.constants.Folders;

import java.util.HashSet;
import java.util.Set;

public class TaskComponentTypescriptTask extends XSLTTask {

    public static Boolean select(String id) {
        return id.endsWith(Files.task_component_ts + Extensions._xml);
    }

    public TaskComponentTypescriptTask(SourceManager sourceManager, String id) {
        super(sourceManager, id);
    }

    @Override
    protected String getDestinationFileExtension() {
        // Uses the project's own Extensions constants, not the builder's, to give the destination
        // a component TypeScript plus XML extension.
        return Extensions._component_ts + Extensions._xml;
    }

    @Override
    protected String getTransformerId() {
        return "model.angular.v13.typescript.component.task";
    }

    String getBpmnName() {
        return FileUtilities.getParentFileNameAfter(getId(), Folders.process);
    }

    String getTaskName() {
        // The task name is the folder that directly contains the destination file.
        return getDestinationFile().getParentFile().getName();
    }

    @Override
    protected Set<String> getSourceSet() {
        final Set<String> result = new HashSet<>();
        result.add(Files.project_xml);
        // The user task part and the boundary event part are both keyed by the same process and
        // task names, so each task reads both.
        result.add(Files.bpmn_PROCESS__TASK_userTask_bpmnPart_xml(getBpmnName(), getTaskName()));
        result.add(Files.bpmn_PROCESS__TASK_boundaryEvent_bpmnPart_xml(getBpmnName(), getTaskName()));
        return result;
    }

}
