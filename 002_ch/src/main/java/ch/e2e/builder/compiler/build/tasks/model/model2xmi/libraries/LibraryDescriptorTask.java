/*
 * Produces the library descriptor JSON with an XSLT transformer; its Factory creates a task for
 * ids under the library folder that end with the descriptor file name. The before-source and
 * source sets are built from form helpers, library descriptors, the project file and the built
 * library repository. They also include whatever each item type from the injected
 * LibraryItemTypeService contributes. A buildID, made from the repository sources' hashes, is
 * passed to the transform as a parameter.
 */
package ch.e2e.builder.compiler.build.tasks.model.model2xmi.libraries;

import ch.e2e.builder.compiler.build.tasks.CacheAbleTask;
import ch.e2e.builder.compiler.build.tasks.XSLTTask;
import ch.e2e.builder.compiler.build.tasks.constants.Extensions;
import ch.e2e.builder.compiler.build.tasks.constants.Files;
import ch.e2e.builder.compiler.build.tasks.constants.Folders;
import ch.e2e.builder.compiler.build.tasks.model.BuildLibraryTask;
import ch.e2e.builder.compiler.build.tasks.model.libraries.LibrariesHelper;
import ch.e2e.builder.compiler.build.tasks.model.model2xmi.form.FormHelper;
import ch.e2e.builder.compiler.build.tasks.source.JsonDocumentSource;
import ch.e2e.builder.compiler.build.tasks.source.SourceManager;
import ch.e2e.builder.compiler.build.tasks.source.TaskFactory;
import ch.e2e.builder.compiler.document.json.xuml.XumlProject;

import com.elrorio.pas.compiler.xuml.api.tasks.libraries.LibraryItemTypeService;

import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;

public class LibraryDescriptorTask extends XSLTTask {

    /**
     * Supplied by the Factory; its item types are asked again on each call of the source-set
     * methods.
     */
    private final LibraryItemTypeService libraryItemTypeService;

    public LibraryDescriptorTask(SourceManager sourceManager, String id, LibraryItemTypeService libraryItemTypeService
    ) {
        super(sourceManager, id);
        this.libraryItemTypeService = libraryItemTypeService;
    }

    /**
     * A new set with the library build task's id on every call; it feeds both the source set and
     * getBuildID.
     */
    private Set<String> getLibraryRepositorySources() {
        return new HashSet<String>() {{
            add(BuildLibraryTask.TASK_ID);
        }};
    }

    /**
     * Joins each source's hash with "-": one source with hash "ab" gives "ab", and two sources
     * with hashes "ab" and "cd" give "ab-cd" in the set's iteration order.
     */
    private String getBuildID() {
        return
                getLibraryRepositorySources().stream()
                        .map(id->getSourceManager().getSource(id).getHash())
                        .collect(Collectors.joining("-"));
    }

    @Override
    protected String getDestinationFileExtension() {
        return Extensions._json;
    }

    @Override
    protected String getTransformerId() {
        return "model.xmi.library.descriptor";
    }

    @Override
    protected Set<String> getBeforeSourceSet() {
        Set<String> result = super.getBeforeSourceSet();
        result.addAll(FormHelper.getFormJsonDocumentSourceSet(getSourceManager()));
        libraryItemTypeService.getItemTypes().forEach(itemType ->
                        result.addAll(itemType.getLibraryDescriptorBeforeSourceSet(getSourceManager()))
                );
        return result;
    }

    /**
     * Cached form source ids; null until getLibraryFormsSourceSet first runs.
     */
    private Set<String> libraryFormsSourceSet;

    private Set<String> getLibraryFormsSourceSet() {
        // Computed once, on first use; an empty result is still a non-null set, so later calls
        // return the cached set without asking FormHelper again.
        if (libraryFormsSourceSet == null) {
            libraryFormsSourceSet=
                    FormHelper.getLibraryForms(getSourceManager()).stream()
                            .map(Files::form__FORM_form_xml)
                            .collect(Collectors.toSet());
        }
        return libraryFormsSourceSet;
    }

    @Override
    protected Set<String> getSourceSet() {
        Set<String> result = super.getSourceSet();
        result.add(Files.project_xml);
        result.addAll(LibrariesHelper.getDescriptorsSourceSet(getSourceManager(),false));
        result.addAll(getLibraryFormsSourceSet());
        result.addAll(getLibraryRepositorySources());
        libraryItemTypeService.getItemTypes().forEach(itemType ->
                result.addAll(itemType.getLibraryDescriptorSourceSet(getSourceManager()))
        );
        return result;
    }

    protected XumlProject getProject() {
        // The cast assumes the project file is registered as a JSON document source; any other
        // source type throws ClassCastException.
        return ((JsonDocumentSource) getSourceManager().getSource(Files.project_xml)).getJsonDocument(XumlProject.class);
    }

    @Override
    protected Map<String, Object> getTransformParameters() {
        // Adds buildID to the base class's parameters; the key is replaced if the base map already
        // holds it.
        Map<String, Object> map = super.getTransformParameters();
        map.put("buildID",getBuildID());
        return map;
    }

    public static class Factory extends TaskFactory {
        LibraryItemTypeService libraryItemTypeService;

        public Factory(LibraryItemTypeService libraryItemTypeService, Double priority) {
            super(priority);
            this.libraryItemTypeService = libraryItemTypeService;
        }

        @Override
        public Boolean matchId(String id) {
            // The id must start with the library folder and end with the descriptor file name;
            // XlibZipTask asks for exactly that folder plus that name.
            return id.startsWith(Folders.library_) &&
                    id.endsWith(Files.library_descriptor_json);
        }

        @Override
        public CacheAbleTask createTask(String id, SourceManager sourceManager) {
            return new LibraryDescriptorTask(sourceManager, id,libraryItemTypeService);
        }
    }

}
