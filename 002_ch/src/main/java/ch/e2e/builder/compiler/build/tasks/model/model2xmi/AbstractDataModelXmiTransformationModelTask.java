/*
 * Base for tasks that run the "model.xmi.dataModel" XSLT transformer over a project's data model.
 * The library IDL map must be built first, because the main source set is built from its library
 * keys. Those keys give one library-components XML per library. Each package, class or interface
 * JSON file directly inside the subclass's data-model folder adds one XMI-part XML id.
 */
package ch.e2e.builder.compiler.build.tasks.model.model2xmi;

import ch.e2e.builder.compiler.build.tasks.XSLTTask;
import ch.e2e.builder.compiler.build.tasks.constants.Extensions;
import ch.e2e.builder.compiler.build.tasks.constants.Files;
import ch.e2e.builder.compiler.build.tasks.constants.Folders;
import ch.e2e.builder.compiler.build.tasks.model.libraries.LibraryIdlMapTask;
import ch.e2e.builder.compiler.build.tasks.source.LibraryIdlMapSource;
import ch.e2e.builder.compiler.build.tasks.source.SourceManager;

import java.io.File;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;
import java.util.stream.Collectors;

public abstract class AbstractDataModelXmiTransformationModelTask extends XSLTTask {
    public AbstractDataModelXmiTransformationModelTask(SourceManager sourceManager, String id) {

        super(sourceManager, id);
    }

    @Override
    protected String getTransformerId() {
        return "model.xmi.dataModel";
    }

    @Override
    protected Set<String> getBeforeSourceSet() {
        // Listed as a before-source so the IDL map can be read later, when getSourceSet builds the
        // library components ids.
        Set<String> result = new HashSet<>();
        result.add(LibraryIdlMapTask.LibraryIdlMapTask_ID);
        return result;
    }

    private LibraryIdlMapSource getLibraryIdlMapSource() {
        return (LibraryIdlMapSource) getSource(LibraryIdlMapTask.LibraryIdlMapTask_ID);
    }

    private Set<String> getLibrariesComponentsSourceSet() {
        // Each library key becomes that library's components XML id; duplicates collapse in the
        // set.
        return getLibraryIdlMapSource().getLibraryIdlMap().getMap().keySet().stream()
                .map(Files::libs_LIBRARY__LIBRARY_library_components_xml)
                .collect(Collectors.toSet());
    }

    @Override
    protected Set<String> getSourceSet() {
        Set<String> result = new HashSet<>(getLibrariesComponentsSourceSet());
        File dataModelFolder = new File(getSourceManager().getProjectFolder(), getDataModelPath());
        // A missing or non-directory data-model folder adds nothing, so only the library
        // components remain; listFiles is not recursive, so subfolders are not scanned.
        if (dataModelFolder.isDirectory()) {
            Arrays.stream(dataModelFolder.listFiles())
                    .filter(file ->
                            file.getPath().endsWith(Extensions._package_json)
                                    || file.getPath().endsWith(Extensions._class_json)
                                    || file.getPath().endsWith(Extensions._interface_json))
                    .map(getSourceManager()::relativize)
                    .map(fileName -> fileName.replace(System.getProperty("file.separator"), Folders.SEPARATOR).replace(Extensions._json, Extensions._xmiPart_xml))
                    .forEach(result::add);
        }
        return result;
    }

    /**
     * Folder, relative to the project folder, whose direct files are scanned for data-model JSON.
     */
    protected abstract String getDataModelPath();
}
