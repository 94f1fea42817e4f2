package ch.e2e.builder.compiler.build.tasks.model;

import ch.e2e.builder.compiler.build.tasks.constants.Folders;

/**
 * Name helpers for ids.
 */
public class FileUtilities {

    /**
     * The path segment after the last segment named folder, e.g. "P" for "bpmn/P/x.execution.xml"
     * and folder "bpmn"; null if there is no such segment.
     */
    public static String getParentFileNameAfter(String id, String folder) {
        return getParentFileNameAfter(id, folder, 1);
    }

    /**
     * The path segment after the n-th last segment named folder, e.g. "P" for
     * "process/P/components/process/instanceList.ts.xml", folder "process" and n 2; null if there
     * is no such segment.
     */
    public static String getParentFileNameAfter(String id, String folder, int n) {
        String[] segments = id.split(Folders.SEPARATOR);
        int found = 0;
        for (int i = segments.length - 2; i >= 0; i--) {
            if (segments[i].equals(folder) && ++found == n) {
                return segments[i + 1];
            }
        }
        return null;
    }
}
