/*
 * Stand-in for the product's UML model compiler, which is not part of the code base. It checks
 * that the model document parses and writes the files the next tasks read: the compile report
 * uml/<name>.<kind>.uml.compile and, for "Repository_Task", the repository (a copy of the model):
 * repository/P/P.rep for P.xml, repository/P.library/P.lrep for P.library.xml and
 * repository/P.dev/P.rep for P.dev.xml.
 */
package ch.e2e.builder.compiler.build.process;

import ch.e2e.builder.base.error.AbstractErrorHandler;
import ch.e2e.builder.compiler.build.tasks.error.TaskFatalError;
import ch.e2e.builder.compiler.document.UmlDocument;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.HashMap;
import java.util.Map;

import javax.xml.parsers.DocumentBuilderFactory;

public class CompileProcess {

    public static final String XMI2TAB_TASK = "All_Xmi2Tab_Task";
    public static final String REPOSITORY_TASK = "Repository_Task";

    private static final String LIBRARY = ".library";
    private static final String DEV = ".dev";

    private final UmlDocument document;

    /**
     * The process registers itself in the map under the document's unique id.
     */
    public CompileProcess(UmlDocument document, Map<String, CompileProcess> processes) {
        this.document = document;
        processes.put(document.getUniqueId(), this);
    }

    public AbstractErrorHandler run(String compileTaskId) {
        AbstractErrorHandler errorHandler = new AbstractErrorHandler();
        File file = document.getFile();
        try {
            DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
            factory.setNamespaceAware(true);
            factory.newDocumentBuilder().parse(file);
        } catch (Exception e) {
            Map<String, String> parameters = new HashMap<>();
            parameters.put("document", file.getPath());
            parameters.put("message", String.valueOf(e.getMessage()));
            errorHandler.fatalError(new TaskFatalError("FUML0001", parameters));
            return errorHandler;
        }

        try {
            File umlFolder = file.getParentFile();
            File workFolder = umlFolder.getParentFile();
            String name = file.getName().substring(0, file.getName().length() - ".xml".length());
            String report = "document=" + file.getName() + "\ntask=" + compileTaskId + "\n";
            if (XMI2TAB_TASK.equals(compileTaskId)) {
                write(new File(umlFolder, name + ".xmi2tab.uml.compile"), report);
            } else if (REPOSITORY_TASK.equals(compileTaskId)) {
                File repository;
                if (name.endsWith(LIBRARY)) {
                    String project = name.substring(0, name.length() - LIBRARY.length());
                    repository = new File(workFolder, "repository/" + name + "/" + project + ".lrep");
                    write(new File(umlFolder, project + ".lrep.uml.compile"), report);
                } else if (name.endsWith(DEV)) {
                    String project = name.substring(0, name.length() - DEV.length());
                    repository = new File(workFolder, "repository/" + name + "/" + project + ".rep");
                    write(new File(umlFolder, name + ".rep.uml.compile"), report);
                } else {
                    repository = new File(workFolder, "repository/" + name + "/" + name + ".rep");
                    write(new File(umlFolder, name + ".rep.uml.compile"), report);
                }
                repository.getParentFile().mkdirs();
                Files.copy(file.toPath(), repository.toPath(), StandardCopyOption.REPLACE_EXISTING);
            } else {
                Map<String, String> parameters = new HashMap<>();
                parameters.put("task", compileTaskId);
                errorHandler.fatalError(new TaskFatalError("FUML0002", parameters));
            }
        } catch (IOException e) {
            errorHandler.error(e);
        }
        return errorHandler;
    }

    private static void write(File file, String text) throws IOException {
        file.getParentFile().mkdirs();
        Files.write(file.toPath(), text.getBytes(StandardCharsets.UTF_8));
    }
}
