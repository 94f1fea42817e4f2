/*
 * Builds the module id strings that the BPMN tasks share, and extracts a process name from a path.
 */
package ch.e2e.builder.compiler.build.tasks.model.model2xmi.bpmn;

import ch.e2e.builder.compiler.build.tasks.constants.Extensions;
import ch.e2e.builder.compiler.build.tasks.constants.Folders;

public class BPMNTaskHelper {

    public static String createAbstractModuleId(String bpmnName) {
        // The name's hash code is appended to the id; for the name A, whose hashCode is 65, the id
        // is A, then the import extension, then _65.
        return bpmnName + Extensions._bpmn_import_xml + "_" + bpmnName.hashCode();
    }

    public static String createImplementationModuleId(String bpmnName) {
        return bpmnName + Extensions._bpmn_implementation_xml + "_" + bpmnName.hashCode();
    }

    public static String createSecurityModuleId(String bpmnName) {
        return bpmnName + Extensions._security_xml;
    }

    public static String createServiceModuleId(String bpmnName) {
        return bpmnName + Extensions._bpmn_service_xml + "_" + bpmnName.hashCode();
    }

    public static String getProcessName(String srcDestinationFileName) {
        // Only the length of the bpmn folder prefix is skipped, with no check that the prefix is
        // there; with no later separator, substring throws StringIndexOutOfBoundsException.
        String processName = srcDestinationFileName.substring(Folders.bpmn_.length());
        processName = processName.substring(0, processName.indexOf(Folders.SEPARATOR));
        return processName;
    }
}
