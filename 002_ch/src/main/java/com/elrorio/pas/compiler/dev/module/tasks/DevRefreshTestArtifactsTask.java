/*
 * Does no work of its own; executeTask is empty, and the task only shapes build ordering. It must
 * run after "dev.start.environment" and after the before-sources that each registered test
 * artifact type declares. When the start task's result holds no error, it also depends on
 * "dev.xuml.send.repository" and on each type's refresh sources. Its factory creates it only for
 * the exact id in TASK_ID.
 */
package com.elrorio.pas.compiler.dev.module.tasks;

import ch.e2e.builder.compiler.build.BuildException;
import ch.e2e.builder.compiler.build.tasks.CacheAbleTask;
import ch.e2e.builder.compiler.build.tasks.source.SourceManager;
import ch.e2e.builder.compiler.build.tasks.source.TaskFactory;

import com.elrorio.pas.compiler.dev.api.DevStartEnvironment;
import com.elrorio.pas.compiler.dev.api.artifacts.TestArtifactTypeService;

import java.util.Set;

public class DevRefreshTestArtifactsTask extends CacheAbleTask {

    public static final String TASK_ID = "dev.refresh.test.artifacts";
    private final TestArtifactTypeService testArtifactTypeService;

    public DevRefreshTestArtifactsTask(SourceManager sourceManager, String id, TestArtifactTypeService testArtifactTypeService) {
        super(sourceManager, id);
        this.testArtifactTypeService = testArtifactTypeService;
    }

    @Override
    protected void executeTask(int dependencyLevel) throws BuildException {
        // it is ok to include an empty task
    }

    @Override
    protected Set<String> getBeforeSourceSet() {
        // These before-sources set ordering no matter whether the dev stack started successfully.
        final Set<String> result = super.getBeforeSourceSet();
        result.add("dev.start.environment");
        testArtifactTypeService.getTypes().forEach(type -> result.addAll(type.getRefreshTestArtifactsTaskBeforeSourceSet(sourceManager)));
        return result;
    }

    @Override
    protected Set<String> getSourceSet() {
        final Set<String> result = super.getSourceSet();
        // If the start result is missing or holds an error, only the base source set is returned,
        // so neither the repository send nor any artifact refresh is pulled in.
        if (isDevStackAvailable()) {
            result.add("dev.xuml.send.repository");
            testArtifactTypeService.getTypes().forEach(type -> result.addAll(type.getRefreshTestArtifactsTaskSourceSet(sourceManager)));
        }
        return result;
    }

    private boolean isDevStackAvailable() {
        // Any failure counts as "stack unavailable", such as a missing source, a source of the
        // wrong class or a null document causing a NullPointerException.
        try {
            DevStartEnvironmentTask task =
                    sourceManager.getSource("dev.start.environment", DevStartEnvironmentTask.class);
            DevStartEnvironment.Result result = task.getJsonDocument(DevStartEnvironment.Result.class);
            return result.getError() == null;
        } catch (Exception e) {
            return false;
        }
    }

    public static class Factory extends TaskFactory {
        TestArtifactTypeService testArtifactTypeService;

        public Factory(TestArtifactTypeService testArtifactTypeService, Double priority) {
            super(priority);
            this.testArtifactTypeService = testArtifactTypeService;
        }

        @Override
        public Boolean matchId(String id) {
            // Only an exact, case-sensitive match of TASK_ID selects this factory.
            return id.equals(DevRefreshTestArtifactsTask.TASK_ID);
        }

        @Override
        public CacheAbleTask createTask(String id, SourceManager sourceManager) {
            // Every task created by this factory shares the factory's type service instance.
            return new DevRefreshTestArtifactsTask(sourceManager, id, testArtifactTypeService);
        }
    }
}
