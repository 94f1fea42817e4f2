/*
 * TracesRoot holds one Trace per subfolder of the project's testcase/Traces directory.
 * projectChanged points it at the new project's folder, clears it and reloads every subdirectory
 * as a trace. addTrace stores a new response under a given name, replacing any registered trace of
 * that name.
 */
package ch.e2e.builder.analyzer.model;

import ch.e2e.builder.base.project.E2EBuilderProject;
import ch.e2e.builder.trace.testcase.TestcaseRoot;
import ch.e2e.io.FileUtilities;
import ch.e2e.io.FilesNotDeletedException;

import java.io.File;
import java.util.Set;

import org.w3c.dom.Document;

public class TracesRoot extends TestcaseRoot implements AnalyzerRoot {

    private static final String FOLDER_NAME = "Traces";

    public TracesRoot() {
    }

    public TracesRoot(String project) {
        super(project);
    }

    public String getFoldername() {
        return "Traces";
    }

    public Set<String> getExistingTraceNames() {
        return getChildren().keySet();
    }

    /**
     * For example, a project home of /p gives /p/testcase/Traces. Clearing before loading prevents
     * traces from the previous project from surviving the switch.
     */
    public void projectChanged(E2EBuilderProject project) {
        setHome(new File(project.getProjectHome(), "testcase" + File.separator + getFoldername()));
        clear();
        loadChildren();
    }

    private void loadChildren() {
        File[] folders = FileUtilities.getAllDirectories(getHome());
        for (File folder : folders) {
            loadChild(folder);
        }
    }

    public void addTrace(String name, Document traceDocument) {
        File traceFolder = new File(getHome(), name);
        // When the folder exists but no trace of that name is registered, the folder is reused as
        // is. Any response file inside it is parsed by the Trace constructor and then overwritten
        // by setResponse.
        if (traceFolder.exists()) {
            Trace existingTrace = (Trace) get(name);
            if (existingTrace != null) {
                try {
                    delete(existingTrace);
                } catch (FilesNotDeletedException e) {
                    // A failed deletion is only printed. The new trace is still written into the
                    // same folder and added.
                    e.printStackTrace();
                }
            }
        } else {
            traceFolder.mkdirs();
        }

        // Trace.setResponse recreates the folders that delete may have removed.
        Trace trace = new Trace(traceFolder);
        trace.setResponse(traceDocument);
        add(trace);
    }

    private void loadChild(File traceFolder) {
        add(new Trace(traceFolder));
    }
}
