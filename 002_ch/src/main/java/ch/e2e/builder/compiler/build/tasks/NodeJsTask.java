/*
 * Runs a build task as one HTTP request through a JAX-RS client. Subclasses supply the base URL,
 * action path, request entity and response handling, and the method defaults to POST. Any
 * exception from building the request, invoking it or handling the response is passed to
 * handleError, which forwards it to the task's error handler. Output and error text are appended
 * to two log files in the work folder, named after the task id. The nested Factory creates task
 * instances reflectively and passes its shared client into each one.
 */
package ch.e2e.builder.compiler.build.tasks;

import ch.e2e.builder.compiler.build.BuildException;
import ch.e2e.builder.compiler.build.tasks.constants.Extensions;
import ch.e2e.builder.compiler.build.tasks.handler.TaskCreator;
import ch.e2e.builder.compiler.build.tasks.source.SimpleTaskFactory;
import ch.e2e.builder.compiler.build.tasks.source.SourceManager;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.lang.reflect.Constructor;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardOpenOption;

import javax.ws.rs.HttpMethod;
import javax.ws.rs.client.Client;
import javax.ws.rs.client.Entity;
import javax.ws.rs.core.MediaType;
import javax.ws.rs.core.Response;

public abstract class NodeJsTask extends MultipleOutputsCacheAbleTask
{
    protected final Path outputLogPath;
    protected final Path errorLogPath;

    private final Client client;

    public NodeJsTask(SourceManager sourceManager, String id, Client client)
    {
        super(sourceManager, id);
        // For id "x", the output log is "x" plus the log extension, and the error log is
        // "x.errors" plus the same extension, both in the work folder.
        outputLogPath = sourceManager.getWorkFolder().toPath().resolve(id + Extensions._log_txt);
        errorLogPath = sourceManager.getWorkFolder()
                                    .toPath()
                                    .resolve(id + ".errors" + Extensions._log_txt);
        this.client = client;
    }

    @Override
    protected void executeTask(int dependencyLevel) throws BuildException
    {
        executeRestOperation(dependencyLevel);
    }

    protected String getMethod()
    {
        return HttpMethod.POST;
    }


    protected void executeRestOperation(int dependencyLevel)
    {
        // Try-with-resources closes the Response after handleResponse returns or throws.
        // Exceptions thrown inside handleResponse therefore also end up in handleError.
        try(
            Response response = client.target(getBaseUrl())
                                      .path(getActionPath())
                                      .request(MediaType.APPLICATION_JSON_TYPE)
                                      .build(getMethod(), getEntity())
                                      .invoke())
        {
            handleResponse(response);
        }catch(Exception e)
        {
            handleError(e);
        }
    }

    protected abstract String getBaseUrl();

    protected abstract String getActionPath();

    protected abstract Entity<?> getEntity();

    protected abstract void handleResponse(Response response) throws Exception;

    protected void handleError(Exception e)
    {
        getErrorHandler().error(e);
    }


    protected void log(String logMessage)
    {
        log(logMessage, outputLogPath);
    }

    protected void logError(String logMessage)
    {
        log(logMessage, errorLogPath);
    }

    /**
     * Renders the full stack trace into a string before appending it to the error log. Any failure
     * while doing so is ignored.
     */
    protected void logError(Exception error)
    {
        try
        {
            StringWriter sw = new StringWriter();
            PrintWriter pw = new PrintWriter(sw);
            error.printStackTrace(pw);

            logError(sw.toString());
        }catch(Exception ignored)
        {}
    }

    /**
     * Creates the parent folder and the file when they are missing, then appends the message as
     * UTF-8 bytes with no added line break, so callers must supply their own newlines. Every I/O
     * error is swallowed, so logging can never fail the task.
     */
    private void log(String logMessage, Path logFile)
    {
        try
        {
            Files.createDirectories(logFile.getParent());
            if(Files.notExists(logFile))
            {
                Files.createFile(logFile);
            }

            Files.write(logFile, logMessage.getBytes(StandardCharsets.UTF_8), StandardOpenOption.APPEND);
        }catch(Exception ignored)
        {}
    }

    public static class Factory extends SimpleTaskFactory
    {
        private final Client client;

        /**
         * The priority is handed to the parent factory unchanged. The client is kept so every task
         * this factory creates receives the same instance.
         */
        public Factory(Class<? extends CacheAbleTask> taskClass, Client client, Double priority)
        {
            super(taskClass, priority);
            this.client = client;
        }

        protected TaskCreator getCreator(Class<? extends CacheAbleTask> taskClass)
        {
            // The creator needs a constructor taking (SourceManager, String, Client). If
            // getConstructor yields null, or reflection fails, the creator returns null; in the
            // reflection case it first prints the stack trace.
            return ((sourceManager, id) -> {
                try
                {
                    Constructor<? extends CacheAbleTask> constructor = getConstructor(taskClass,
                                                                                      SourceManager.class,
                                                                                      String.class,
                                                                                      Client.class);
                    if(constructor == null)
                    {
                        return null;
                    }
                    return constructor.newInstance(sourceManager, id, client);
                }catch(ReflectiveOperationException e)
                {
                    e.printStackTrace();
                }
                return null;
            });
        }
    }
}
