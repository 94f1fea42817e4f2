/*
 * Resolves string ids, meaning project-relative paths with forward slashes, to Source objects and
 * caches each result. Lookup tries a classpath resource first, then an existing project file built
 * by the first matching source factory, and finally a task from the first matching task factory.
 * Tasks created this way sit in the same cache, which is where getTasks finds them. The manager
 * also lists project files while skipping the work folder, holds compile controls, and keeps a
 * keyed store for arbitrary objects.
 */
package ch.e2e.builder.compiler.build.tasks.source;

import ch.e2e.builder.compiler.build.tasks.Task;
import ch.e2e.builder.compiler.build.tasks.constants.Folders;
import ch.e2e.builder.compiler.build.tasks.control.CompileControl;
import ch.e2e.builder.compiler.tools.CompilerConstants;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.Set;
import java.util.stream.Collectors;
import java.util.stream.Stream;

public class SourceManager {

    public final static Double DEFAULT_PRIORITY = 1D;

    private final File projectFolder;
    private final File workFolder;

    private final List<CompileControl> controls = new ArrayList<>();

    /**
     * Cache of resolved sources, each entry holding either a file source, a resource source or a
     * task.
     */
    private final Map<String, Source> sourceMap = new HashMap<>();

    /**
     * Factory order matters: the first factory whose matchId accepts an id is used.
     */
    private final LinkedList<SourceFactory> sourceFactories;
    private final LinkedList<TaskFactory> taskFactories;
    private final Set<TaskSourceSetFactory> taskSourceSetFactories;

    public SourceManager(File projectFolder, LinkedList<SourceFactory> sourceFactories, LinkedList<TaskFactory> taskFactories, Set<TaskSourceSetFactory> taskSourceSetFactories) {

        this.sourceFactories = sourceFactories;
        this.taskFactories = taskFactories;
        this.taskSourceSetFactories = taskSourceSetFactories;
        this.projectFolder = projectFolder;
        // The work folder lies inside the project folder, which is why the file walk must leave it
        // out.
        this.workFolder = new File(projectFolder, CompilerConstants.WORK_FOLDER);
    }

    public File getProjectFolder() {
        return projectFolder;
    }

    public File getWorkFolder() {
        return workFolder;
    }

    public List<Task> getTasks() {
        // Lists only the tasks already resolved through getSource; no task is built here.
        return sourceMap.values().stream().filter(source -> source instanceof Task).map(source -> ((Task) source)).collect(Collectors.toList());
    }

    public Source getSource(String id) {

        // A null id gives null. If every step finds nothing, computeIfAbsent stores no entry, so
        // the next call for that id tries again.
        return (id == null) ? null : sourceMap.computeIfAbsent(id, key -> findJavaResourceSource(key).orElseGet(() -> findFileSource(key).orElseGet(() -> getTask(key))));
    }

    public final <T extends Source> T getSource(String id, Class<T> type) {

        // The cast is unchecked, so a wrong type shows up only where the result is used.
        return (T) getSource(id);
    }

    private Optional<Source> findJavaResourceSource(String id) {

        Source result = null;

        if (id.startsWith(JavaResourceSource.resourceIdPrefix)) {
            // Checked only when the id has the resource prefix; the source is created only if the
            // resource exists.
            result = JavaResourceSource.getResource(id) != null ? new JavaResourceSource(id) : null;
        }

        return Optional.ofNullable(result);
    }

    private Optional<Source> findFileSource(String id) {

        Source result = null;

        // The id is resolved against the project folder, so a/b.xml means projectFolder/a/b.xml.
        File file = new File(projectFolder, id);

        if (file.exists()) {

            try {
                SourceFactory sourceFactory = getSourceFactory(id);
                // With no matching factory the result stays null and lookup goes on to tasks.
                if (sourceFactory != null)
                    result = sourceFactory.createSource(file, this);
            }
            catch (Exception e) {
                // If the factory throws, for example on a parse error, the file is still returned
                // as a plain ProjectFileSource.
                result = new ProjectFileSource(file);
            }
        }

        return Optional.ofNullable(result);
    }

    private Source getTask(String id) {

        Source task = null;

        TaskFactory taskFactory = getTaskFactory(id);

        if (taskFactory != null) {
            task = taskFactory.createTask(id, this);
        }
        else {
            // Without a match only a warning is logged and null is returned.
            Logging.logger.warning("No task factory found for '" + id + "'");
        }

        return task;
    }

    private SourceFactory getSourceFactory(String id) {

        return sourceFactories.stream().filter(sourceFactory -> sourceFactory.matchId(id)).findFirst().orElse(null);
    }

    private TaskFactory getTaskFactory(String id) {
        return taskFactories.stream()
                .filter(taskFactory -> taskFactory.matchId(id))
                .findFirst()
                .orElse(null);
    }

    public Stream<TaskSourceSetFactory> getTaskSourceSetFactoryStream(String id) {
        // Unlike the factory lookups, this returns every matching factory, not only the first.
        return taskSourceSetFactories.stream()
                .filter(taskSourceSetFactory -> taskSourceSetFactory.select(id));
    }

    public CompileControl[] getCompileControls() {
        return controls.toArray(new CompileControl[0]);
    }

    public SourceManager addCompileControl(CompileControl control) {

        // A null control is ignored, and the manager is returned so calls can be chained.
        Optional.ofNullable(control).ifPresent(this.controls::add);

        return this;
    }

    public String relativize(File file) {
        // The result uses the platform separator, unlike the ids from getSourceIdsStream.
        return getProjectFolder().toPath().relativize(file.toPath()).toString();
    }

    /* temporary */
    private final Map<String, Object> customObjects = new HashMap<>();

    @Deprecated
    public void putCustomObject(String key, Object object) {
        customObjects.put(key, object);
    }

    @Deprecated
    public Object getCustomObject(String key) {
        return customObjects.get(key);
    }
    /* end temporary */

    public Stream<Path> getSourceFilesStream() throws IOException {

        Path projectPath = getProjectFolder().toPath();
        Path workFolder = getWorkFolder().toPath();

        // The walk also yields directories and the project folder itself, and throws IOException
        // if the tree cannot be read; the caller should close the stream.
        return Files.walk(projectPath)
                .filter(path -> !path.startsWith(workFolder));
    }

    public Stream<String> getSourceIdsStream() throws IOException {

        Path projectPath = getProjectFolder().toPath();

        return getSourceFilesStream()
                .map(path -> projectPath.relativize(path).toString().replace("\\", Folders.SEPARATOR));
    }
}
