/*
 * Generates the component XMI transformation model with the "model.xmi.component" XSLT
 * transformer, with isUI set to true. The project document, the library IDL map and the aliases
 * sources must be built first. The IDL map's library keys then decide which library components
 * files join the main source set. That set also holds the project's BPMN components, each API's
 * components XML, the callback and testable search results, and what each repository item type
 * contributes. The nested Factory takes ids ending with the XMI transformation model extension.
 */
package ch.e2e.builder.compiler.build.tasks.model.model2xmi;

import ch.e2e.builder.compiler.build.tasks.CacheAbleTask;
import ch.e2e.builder.compiler.build.tasks.XSLTTask;
import ch.e2e.builder.compiler.build.tasks.constants.Extensions;
import ch.e2e.builder.compiler.build.tasks.constants.Files;
import ch.e2e.builder.compiler.build.tasks.constants.Folders;
import ch.e2e.builder.compiler.build.tasks.model.libraries.LibraryIdlMapTask;
import ch.e2e.builder.compiler.build.tasks.model.model2xmi.callbacks.SearchCallbackImplementationsTask;
import ch.e2e.builder.compiler.build.tasks.model.model2xmi.model.AliasesXmiTransformationModelTask;
import ch.e2e.builder.compiler.build.tasks.model.model2xmi.testables.SearchTestablesTask;
import ch.e2e.builder.compiler.build.tasks.source.JsonDocumentSource;
import ch.e2e.builder.compiler.build.tasks.source.LibraryIdlMapSource;
import ch.e2e.builder.compiler.build.tasks.source.SourceManager;
import ch.e2e.builder.compiler.build.tasks.source.TaskFactory;
import ch.e2e.builder.compiler.document.json.xuml.XumlProject;

import com.elrorio.pas.compiler.xuml.api.tasks.repositories.RepositoryItemTypeService;

import java.io.File;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;

public class ComponentModelTask extends XSLTTask {
    /**
     * Supplies the repository item types whose component-model sources are added in getSourceSet.
     */
    private final RepositoryItemTypeService repositoryItemTypeService;

    public ComponentModelTask(SourceManager sourceManager, String id, RepositoryItemTypeService repositoryItemTypeService) {
        super(sourceManager, id);
        this.repositoryItemTypeService = repositoryItemTypeService;
    }

    @Override
    protected String getDestinationFileExtension() {
        return Extensions._xml;
    }

    @Override
    protected String getTransformerId() {
        return "model.xmi.component";
    }

    @Override
    protected Set<String> getBeforeSourceSet() {
        Set<String> result = new HashSet<>();
        result.add(Files.project_xml);
        result.add(LibraryIdlMapTask.LibraryIdlMapTask_ID);
        result.addAll(AliasesXmiTransformationModelTask.getAliasesSourceSet(getSourceManager()));
        return result;
    }

    private LibraryIdlMapSource getLibraryIdlMapSource() {
        return (LibraryIdlMapSource) getSource(LibraryIdlMapTask.LibraryIdlMapTask_ID);
    }

    private Set<String> getLibrariesComponentsSourceSet() {
        // Each library key in the IDL map becomes that library's components XML id.
        return getLibraryIdlMapSource().getLibraryIdlMap().getMap().keySet().stream()
                .map(Files::libs_LIBRARY__LIBRARY_library_components_xml)
                .collect(Collectors.toSet());
    }

    @Override
    protected Set<String> getSourceSet() {
        Set<String> result = new HashSet<>();
        result.add(Files.project_xml);
        result.addAll(getLibrariesComponentsSourceSet());
        result.addAll(AliasesXmiTransformationModelTask.getXumlAliasesSourceSet(getSourceManager()));
        XumlProject projectDocument = ((JsonDocumentSource) getSourceManager().getSource(Files.project_xml)).getJsonDocument(XumlProject.class);
        // The BPMN components id is model_ + project name + the BPMN components extension.
        result.add(Folders.model_
                + projectDocument.getName()
                + Extensions._bpmn_components_xml);

        // Only entries directly in the api folder are checked; listFiles returns null when the
        // folder is missing or unreadable.
        File[] apiFolderContent = new File(getSourceManager().getProjectFolder(), Folders.api).listFiles();
        if (apiFolderContent != null) {
            Arrays.stream(apiFolderContent)
                    .filter(file -> file.getName().endsWith(Extensions._api_json))
                    .map(file -> file.getName().replace(Extensions._api_json, ""))
                    .forEach(apiName -> result.add(Files.api__APINAME__APINAME_components_xml(apiName)));
        }
        // The search tasks' outputs are added by their task ids.
        result.add(SearchCallbackImplementationsTask.SearchCallbackImplementationsTask_ID);
        result.add(SearchTestablesTask.SearchTestablesTask_ID);
        // Each registered item type adds its own sources, using the shared source manager.
        repositoryItemTypeService.getItemTypes().forEach(
                itemType -> result.addAll(itemType.getComponentModelTaskSourceSet(sourceManager))
        );
        return result;
    }

    @Override
    protected Map<String, Object> getTransformParameters() {
        Map<String, Object> map = super.getTransformParameters();
        // Set on the map from the parent; DevComponentModelTask calls this method and then
        // overwrites isUI.
        map.put("isUI", true);
        return map;
    }

    /**
     * Creates component model tasks at the given priority and passes each one the shared item type
     * service.
     */
    public static class Factory extends TaskFactory {
        RepositoryItemTypeService repositoryItemTypeService;

        public Factory(RepositoryItemTypeService repositoryItemTypeService, Double priority) {
            super(priority);
            this.repositoryItemTypeService = repositoryItemTypeService;
        }

        @Override
        public Boolean matchId(String id) {
            // Any id ending with the XMI transformation model extension is claimed by this
            // factory.
            return id.endsWith(Extensions._xmiTransformationModel_xml);
        }

        @Override
        public CacheAbleTask createTask(String id, SourceManager sourceManager) {
            return new ComponentModelTask(sourceManager, id, repositoryItemTypeService);
        }

    }
}
