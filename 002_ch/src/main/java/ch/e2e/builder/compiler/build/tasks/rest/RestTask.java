package ch.e2e.builder.compiler.build.tasks.rest;

import ch.e2e.builder.compiler.build.BuildException;
import ch.e2e.builder.compiler.build.tasks.CacheAbleTask;
import ch.e2e.builder.compiler.build.tasks.NodeJsTask;
import ch.e2e.builder.compiler.build.tasks.source.SourceManager;

import java.util.HashMap;
import java.util.Map;

import javax.ws.rs.HttpMethod;
import javax.ws.rs.client.Client;
import javax.ws.rs.client.Entity;
import javax.ws.rs.client.WebTarget;
import javax.ws.rs.core.MediaType;
import javax.ws.rs.core.Response;

/**
 * Runs as a single HTTP call; subclasses supply the URL, path, query parameters, entity and the
 * handling of the response.
 */
public abstract class RestTask extends CacheAbleTask
{
    private final Client client;

    public RestTask(SourceManager sourceManager, String id, Client client)
    {
        super(sourceManager, id);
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

    /**
     * Each entry becomes a query parameter with one or more values; empty by default.
     */
    protected Map<String, Object[]> getQueryParams()
    {
        return new HashMap<>();
    }

    protected void executeRestOperation(int dependencyLevel)
    {
        // Any failure while building, sending or handling goes to handleError.
        try
        {
            WebTarget target = client.target(getBaseUrl()).path(getActionPath());
            for(Map.Entry<String, Object[]> queryParam : getQueryParams().entrySet())
            {
                target = target.queryParam(queryParam.getKey(), queryParam.getValue());
            }
            try(Response response = target.request(MediaType.APPLICATION_JSON_TYPE)
                                          .build(getMethod(), getEntity())
                                          .invoke())
            {
                handleResponse(response);
            }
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

    /**
     * Creates tasks through a (SourceManager, String, Client) constructor so that each task gets
     * the shared client, as the factory of {@link NodeJsTask} does.
     */
    public static class Factory extends NodeJsTask.Factory
    {
        public Factory(Class<? extends CacheAbleTask> taskClass, Client client, Double priority)
        {
            super(taskClass, client, priority);
        }
    }
}
