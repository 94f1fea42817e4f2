package ch.e2e.builder.compiler.build.tasks;

import ch.e2e.builder.base.error.AbstractErrorHandler;
import ch.e2e.builder.base.error.AbstractLocatedError;
import ch.e2e.builder.base.error.BuilderFatalError;
import ch.e2e.builder.base.error.BuilderWarning;
import ch.e2e.builder.compiler.build.BuildException;
import ch.e2e.builder.compiler.build.tasks.constants.Extensions;
import ch.e2e.builder.compiler.build.tasks.constants.Folders;
import ch.e2e.builder.compiler.build.tasks.control.CompileControl;
import ch.e2e.builder.compiler.build.tasks.error.TaskError;
import ch.e2e.builder.compiler.build.tasks.source.FileSource;
import ch.e2e.builder.compiler.build.tasks.source.InputStreamSource;
import ch.e2e.builder.compiler.build.tasks.source.ProjectFileSource;
import ch.e2e.builder.compiler.build.tasks.source.Source;
import ch.e2e.builder.compiler.build.tasks.source.SourceManager;
import ch.e2e.builder.compiler.utils.EnvUtils;
import ch.e2e.dom.DomUtilities;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.Set;
import java.util.TreeSet;
import java.util.stream.Collectors;

import org.apache.commons.codec.digest.DigestUtils;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * A task whose result is a file in the work folder, named by the task id. Beside it the task keeps
 * <id>.hash, the digest of its inputs when it last ran, and <id>.errors, the errors of that run. A
 * task whose inputs are unchanged is not run again; its errors are read back instead.
 * <p>
 * Dependencies: before-sources, then sources, each built first when it is a task.
 */
public abstract class CacheAbleTask extends Task implements FileSource, InputStreamSource
{
    private static final String COMPILATION_PROPERTIES = "ch/e2e/builder/compiler/compilation.properties";
    private static final String COMPILER_VERSION_PROPERTY = "compiler.version";

    private static final String XML_errors = "errors";
    private static final String XML_kind = "kind";
    private static final String XML_class = "class";
    private static final String KIND_fatalError = "fatalError";
    private static final String KIND_error = "error";
    private static final String KIND_warning = "warning";

    private static Properties compilationProperties;

    protected SourceManager sourceManager;
    protected CompileControl compileControl;

    private final String id;
    private final AbstractErrorHandler errorHandler = new AbstractErrorHandler();
    private AbstractErrorHandler result;
    private boolean executed;

    public CacheAbleTask(SourceManager sourceManager, String id)
    {
        this.sourceManager = sourceManager;
        this.id = id;
        this.compileControl = new CompileControl()
        {
            @Override
            public boolean shouldAbortTask(TaskInfo taskInfo, int level)
            {
                for(CompileControl control : sourceManager.getCompileControls())
                {
                    if(control.shouldAbortTask(taskInfo, level))
                    {
                        return true;
                    }
                }
                return false;
            }

            @Override
            public void taskStarted(Task task, int level)
            {
                for(CompileControl control : sourceManager.getCompileControls())
                {
                    control.taskStarted(task, level);
                }
            }

            @Override
            public void taskFinished(Task task, int level)
            {
                for(CompileControl control : sourceManager.getCompileControls())
                {
                    control.taskFinished(task, level);
                }
            }
        };
    }

    public SourceManager getSourceManager()
    {
        return sourceManager;
    }

    public String getId()
    {
        return id;
    }

    public String getName()
    {
        return getClass().getSimpleName();
    }

    /**
     * The errors of this task's own run; the errors of its dependencies are in the result of
     * {@link #execute()}.
     */
    public AbstractErrorHandler getErrorHandler()
    {
        return errorHandler;
    }

    /**
     * Ids needed before {@link #getSourceSet()} can be computed. By default the contributions of the
     * task source set factories selecting this id; the set may be changed by the caller.
     */
    protected Set<String> getBeforeSourceSet()
    {
        return sourceManager.getTaskSourceSetFactoryStream(id)
                            .flatMap(factory -> factory.getBeforeSourceSet(sourceManager).stream())
                            .collect(Collectors.toCollection(HashSet::new));
    }

    /**
     * Ids of the inputs. By default the contributions of the task source set factories selecting
     * this id; the set may be changed by the caller.
     */
    protected Set<String> getSourceSet()
    {
        return sourceManager.getTaskSourceSetFactoryStream(id)
                            .flatMap(factory -> factory.getSourceSet(sourceManager).stream())
                            .collect(Collectors.toCollection(HashSet::new));
    }

    /**
     * Ids whose content decides whether the task is up to date.
     */
    protected Set<String> getSourcesToCheck()
    {
        return getSourceSet();
    }

    protected abstract void executeTask(int dependencyLevel) throws BuildException;

    public AbstractErrorHandler execute()
    {
        return execute(0);
    }

    /**
     * Builds the dependencies, then this task unless it is up to date. A task runs once per source
     * manager; later calls return the first result. When a dependency fails, the task is not run.
     */
    public AbstractErrorHandler execute(int dependencyLevel)
    {
        if(executed)
        {
            // Also reached through a dependency cycle while this task still runs.
            return result != null ? result : errorHandler;
        }
        executed = true;
        compileControl.taskStarted(this, dependencyLevel);

        AbstractErrorHandler dependencies = executeDependsOnTasks(dependencyLevel);
        if(!dependencies.hasErrors())
        {
            long start = System.currentTimeMillis();
            boolean upToDate = isUpToDate();
            getTaskInfo().getCacheInfo().setDuration(System.currentTimeMillis() - start);
            getTaskInfo().getCacheInfo().setUpToDate(upToDate);

            if(upToDate)
            {
                loadErrors();
            }else
            {
                start = System.currentTimeMillis();
                getHashFile().delete();
                getDestinationFile().getAbsoluteFile().getParentFile().mkdirs();
                try
                {
                    executeTask(dependencyLevel);
                }catch(RuntimeException e)
                {
                    errorHandler.error(e);
                }
                afterExecute();
                getTaskInfo().setDuration(System.currentTimeMillis() - start);
            }
        }

        result = new AbstractErrorHandler();
        dependencies.addTo(result);
        errorHandler.addTo(result);
        compileControl.taskFinished(this, dependencyLevel);
        return result;
    }

    /**
     * Builds the before-sources, then the sources, and returns their errors. An id that resolves
     * to nothing is an error; a null id, a lookup that found no id, is no input.
     */
    protected AbstractErrorHandler executeDependsOnTasks(int taskLevel)
    {
        AbstractErrorHandler dependencies = new AbstractErrorHandler();
        executeSources(getBeforeSourceSet(), taskLevel, dependencies);
        // The source set may read the before-sources, so it is computed only after they are built.
        if(!dependencies.hasErrors())
        {
            executeSources(getSourceSet(), taskLevel, dependencies);
        }
        return dependencies;
    }

    private void executeSources(Set<String> ids, int taskLevel, AbstractErrorHandler dependencies)
    {
        for(String sourceId : ids)
        {
            Source source = getSource(sourceId);
            if(source == null && sourceId != null)
            {
                Map<String, String> parameters = new HashMap<>();
                parameters.put("task.id", id);
                parameters.put("source.id", sourceId);
                dependencies.error(new TaskError("ETASK0001", parameters));
            }else if(source instanceof CacheAbleTask)
            {
                ((CacheAbleTask) source).execute(taskLevel + 1).addTo(dependencies);
            }
        }
    }

    public boolean isExecuted()
    {
        return executed;
    }

    /**
     * True when the destination exists and the inputs have the digest recorded by the last run.
     */
    public boolean isUpToDate()
    {
        try
        {
            return getDestinationFile().exists() && getHashFile().exists()
                   && new String(Files.readAllBytes(getHashFile().toPath()), StandardCharsets.UTF_8).equals(computeSourcesHash());
        }catch(IOException e)
        {
            return false;
        }
    }

    /**
     * Records the digest of the inputs and the errors of this run.
     */
    protected void afterExecute()
    {
        try
        {
            Files.write(getHashFile().toPath(), computeSourcesHash().getBytes(StandardCharsets.UTF_8));
            saveErrors();
        }catch(Exception e)
        {
            Logging.logger.warning("Cannot save the state of task '" + id + "': " + e.getMessage());
        }
    }

    private String computeSourcesHash()
    {
        StringBuilder text = new StringBuilder(getClass().getName()).append('\n').append(getCompilerVersion()).append('\n');
        for(String sourceId : new TreeSet<>(getSourcesToCheck()))
        {
            Source source = getSource(sourceId);
            text.append(sourceId).append('=').append(source == null ? "" : source.getHash()).append('\n');
        }
        return DigestUtils.sha256Hex(text.toString());
    }

    private File getHashFile()
    {
        return new File(sourceManager.getWorkFolder(), id + Extensions._hash);
    }

    private File getErrorsFile()
    {
        return new File(sourceManager.getWorkFolder(), id + Extensions._errors);
    }

    private void saveErrors() throws Exception
    {
        File errorsFile = getErrorsFile();
        errorsFile.delete();
        if(!errorHandler.hasErrors() && !errorHandler.hasWarnings())
        {
            return;
        }
        Document document = DomUtilities.newDocument(XML_errors);
        appendErrors(document, KIND_fatalError, errorHandler.getFatalErrors());
        appendErrors(document, KIND_error, errorHandler.getErrors());
        appendErrors(document, KIND_warning, errorHandler.getWarnings());
        DomUtilities.serialize(errorsFile, document, true);
    }

    private void appendErrors(Document document, String kind, List<AbstractLocatedError> errors)
    {
        for(AbstractLocatedError error : errors)
        {
            Element node = error.toNode(document);
            node.setAttribute(XML_kind, kind);
            node.setAttribute(XML_class, error.getClass().getName());
            document.getDocumentElement().appendChild(node);
        }
    }

    private void loadErrors()
    {
        File errorsFile = getErrorsFile();
        if(!errorsFile.exists())
        {
            return;
        }
        try
        {
            NodeList nodes = DomUtilities.parse(errorsFile, false, false).getDocumentElement().getChildNodes();
            for(int i = 0; i < nodes.getLength(); i++)
            {
                Node node = nodes.item(i);
                if(node instanceof Element)
                {
                    Element element = (Element) node;
                    AbstractLocatedError error = createError(element);
                    String kind = element.getAttribute(XML_kind);
                    if(KIND_fatalError.equals(kind))
                    {
                        errorHandler.fatalError(error);
                    }else if(KIND_warning.equals(kind))
                    {
                        errorHandler.warning(error);
                    }else
                    {
                        errorHandler.error(error);
                    }
                }
            }
        }catch(Exception e)
        {
            errorHandler.error(e);
        }
    }

    /**
     * Recreates an error through the (Element) constructor of its class; a class that cannot be
     * recreated is read back as a TaskError with the same code and parameters.
     */
    private static AbstractLocatedError createError(Element element)
    {
        try
        {
            return Class.forName(element.getAttribute(XML_class))
                        .asSubclass(AbstractLocatedError.class)
                        .getConstructor(Element.class)
                        .newInstance(element);
        }catch(ReflectiveOperationException | RuntimeException e)
        {
            return new TaskError(element);
        }
    }

    protected String getDestinationFileExtension()
    {
        return "";
    }

    public File getDestinationFile()
    {
        return new File(sourceManager.getWorkFolder(), id);
    }

    @Override
    public File getFile()
    {
        return getDestinationFile();
    }

    /**
     * The destination file, so copies, substitutions and merges can read a built file like a
     * template.
     */
    @Override
    public InputStream getInputStream() throws IOException
    {
        return Files.newInputStream(getDestinationFile().toPath());
    }

    /**
     * The last segment of the id, e.g. "P.xml" for "uml/P.xml".
     */
    public String getDestinationFileName()
    {
        return id.substring(id.lastIndexOf(Folders.SEPARATOR) + 1);
    }

    public String getDestinationFileNameWithoutExtension()
    {
        return removeExtension(getDestinationFileName());
    }

    /**
     * The id without the destination extension, e.g. "uml/P" for "uml/P.xml".
     */
    public String getDestinationFilePathWithoutExtension()
    {
        return removeExtension(id);
    }

    /**
     * The folder part of the id, empty for an id without a separator.
     */
    public String getDestinationFolder()
    {
        return id.lastIndexOf(Folders.SEPARATOR) >= 0 ? id.substring(0, id.lastIndexOf(Folders.SEPARATOR)) : "";
    }

    private String removeExtension(String name)
    {
        String extension = getDestinationFileExtension();
        return extension != null && !extension.isEmpty() && name.endsWith(extension) ? name.substring(0, name.length() - extension.length()) : name;
    }

    public Source getSource(String sourceId)
    {
        return sourceManager.getSource(sourceId);
    }

    public <T extends Source> T getSource(String sourceId, Class<T> type)
    {
        return sourceManager.getSource(sourceId, type);
    }

    /**
     * The digest of the destination file.
     */
    @Override
    public String getHash()
    {
        return new ProjectFileSource(getDestinationFile()).getHash();
    }

    protected boolean isDebug()
    {
        return EnvUtils.get("COMPILER_DEBUG", false);
    }

    protected String getCompilerVersion()
    {
        String version = getCompilationProperty(COMPILER_VERSION_PROPERTY);
        return version == null ? "" : version;
    }

    /**
     * A property of the compiler's compilation.properties resource, or null.
     */
    public static synchronized String getCompilationProperty(String name)
    {
        if(compilationProperties == null)
        {
            compilationProperties = new Properties();
            try(InputStream in = CacheAbleTask.class.getClassLoader().getResourceAsStream(COMPILATION_PROPERTIES))
            {
                if(in != null)
                {
                    compilationProperties.load(in);
                }
            }catch(IOException e)
            {
                Logging.logger.warning("Cannot read " + COMPILATION_PROPERTIES + ": " + e.getMessage());
            }
        }
        return compilationProperties.getProperty(name);
    }
}
