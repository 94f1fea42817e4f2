package com.elrorio.pas.compiler.dev.module.tasks;

import ch.e2e.builder.compiler.build.tasks.CacheAbleTask;
import ch.e2e.builder.compiler.build.tasks.source.JsonDocumentSource;
import ch.e2e.builder.compiler.build.tasks.source.SourceManager;
import ch.e2e.builder.compiler.build.tasks.source.TaskFactory;
import ch.e2e.builder.compiler.build.utils.JaxbUtils;
import ch.e2e.builder.compiler.document.JsonDocument;
import ch.e2e.builder.compiler.serviceRepository.ServiceRepositoryService;

import javax.ws.rs.client.Client;

/**
 * Base of the tasks that start and check the development stack at the service repository. The
 * result of a run is kept as the task's document and written to its destination file.
 */
public abstract class DevEnvironmentTask extends CacheAbleTask implements JsonDocumentSource {

    protected final ServiceRepositoryService repositoryService;
    protected final Client client;
    /**
     * The result of this run; null until the task has run in this build.
     */
    protected JsonDocument jsonDocument;

    public DevEnvironmentTask(SourceManager sourceManager, String id, ServiceRepositoryService repositoryService, Client client) {
        super(sourceManager, id);
        this.repositoryService = repositoryService;
        this.client = client;
    }

    /**
     * The result of this run, or the one an earlier run wrote; null when there is none.
     */
    @Override
    public <T extends JsonDocument> T getJsonDocument(Class<T> type) {
        if (jsonDocument == null && getDestinationFile().exists()) {
            jsonDocument = JaxbUtils.unmarshalXml(getDestinationFile(), type);
        }
        return type.cast(jsonDocument);
    }

    /**
     * Creates tasks of one class through its (SourceManager, String, ServiceRepositoryService,
     * Client) constructor for the ids its static select(String) accepts.
     */
    public static class DevEnvironmentTaskFactory extends TaskFactory {
        private final Class<? extends DevEnvironmentTask> taskClass;
        private final ServiceRepositoryService repositoryService;
        private final Client client;

        public DevEnvironmentTaskFactory(Class<? extends DevEnvironmentTask> taskClass, ServiceRepositoryService repositoryService, Client client, Double priority) {
            super(priority);
            this.taskClass = taskClass;
            this.repositoryService = repositoryService;
            this.client = client;
        }

        @Override
        public Boolean matchId(String id) {
            try {
                return (Boolean) taskClass.getMethod("select", String.class).invoke(null, id);
            } catch (ReflectiveOperationException e) {
                return false;
            }
        }

        @Override
        public CacheAbleTask createTask(String id, SourceManager sourceManager) {
            try {
                return taskClass.getConstructor(SourceManager.class, String.class, ServiceRepositoryService.class, Client.class)
                        .newInstance(sourceManager, id, repositoryService, client);
            } catch (ReflectiveOperationException e) {
                throw new IllegalStateException("Cannot create task " + taskClass.getName() + " for '" + id + "'", e);
            }
        }
    }
}
