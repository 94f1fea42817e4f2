/*
 * Variant of the component model task whose only difference is that the transformer gets isUI
 * false. Its Factory takes ids ending with the dev XMI transformation model extension and builds
 * tasks with the shared repository item type service.
 */
package ch.e2e.builder.compiler.build.tasks.model.model2xmi;

import ch.e2e.builder.compiler.build.tasks.CacheAbleTask;
import ch.e2e.builder.compiler.build.tasks.constants.Extensions;
import ch.e2e.builder.compiler.build.tasks.source.SourceManager;
import ch.e2e.builder.compiler.build.tasks.source.TaskFactory;

import com.elrorio.pas.compiler.xuml.api.tasks.repositories.RepositoryItemTypeService;

import java.util.Map;

public class DevComponentModelTask extends ComponentModelTask {
    public DevComponentModelTask(SourceManager sourceManager, String id, RepositoryItemTypeService repositoryItemTypeService) {
        super(sourceManager, id, repositoryItemTypeService);
    }

    @Override
    protected Map<String, Object> getTransformParameters() {
        Map<String, Object> map = super.getTransformParameters();
        // This runs after the parent has put isUI true, so false replaces it.
        map.put("isUI", false);
        return map;
    }

    public static class Factory extends TaskFactory {
        RepositoryItemTypeService repositoryItemTypeService;

        public Factory(RepositoryItemTypeService repositoryItemTypeService, Double priority) {
            super(priority);
            this.repositoryItemTypeService = repositoryItemTypeService;
        }

        @Override
        public Boolean matchId(String id) {
            // Only ids ending with the dev-specific extension are claimed here.
            return id.endsWith(Extensions._dev_xmiTransformationModel_xml);
        }

        @Override
        public CacheAbleTask createTask(String id, SourceManager sourceManager) {
            return new DevComponentModelTask(sourceManager, id, repositoryItemTypeService);
        }

    }
}
