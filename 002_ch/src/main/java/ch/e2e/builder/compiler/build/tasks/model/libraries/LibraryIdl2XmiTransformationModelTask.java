/*
 * Builds the XMI transformation model for one library from its IDL, and resolves every IDL id
 * through the library IDL map. The library name is the destination file name without extension.
 * getIDLSourceId looks up that library's IDL, while getImportedIdlSourcesIds looks up the IDLs of
 * all compiler libraries plus each library this IDL imports. The map task is added to the
 * before-sources so the map exists before either lookup runs.
 */
package ch.e2e.builder.compiler.build.tasks.model.libraries;

import ch.e2e.builder.compiler.build.tasks.constants.Extensions;
import ch.e2e.builder.compiler.build.tasks.model.model2xmi.IDL2XmiTransformationModelTask;
import ch.e2e.builder.compiler.build.tasks.source.LibraryIdlMapSource;
import ch.e2e.builder.compiler.build.tasks.source.SourceManager;
import ch.e2e.builder.compiler.document.importer.IDLImportSource;

import java.util.HashSet;
import java.util.List;
import java.util.Objects;
import java.util.Set;
import java.util.stream.Collectors;

public class LibraryIdl2XmiTransformationModelTask extends IDL2XmiTransformationModelTask {

    public static Boolean select(final String id) {
        return id.endsWith(Extensions._import_component_xmiTransformationModel_xml);
    }

    public LibraryIdl2XmiTransformationModelTask(SourceManager sourceManager, String id) {
        super(sourceManager, id);
    }

    @Override
    protected Set<String> getBeforeSourceSet() {
        Set<String> result = super.getBeforeSourceSet();
        result.add(LibraryIdlMapTask.LibraryIdlMapTask_ID);
        return result;
    }

    @Override
    protected List<String> getImportedIdlSourcesIds() {
        // Collecting into a HashSet merges duplicates, so a library that is both built in and
        // imported is looked up once. Names the map cannot resolve come back null and are dropped,
        // and the order of the list is not fixed.
        Set<String> importedNames = new HashSet<>(LibrariesHelper.getCompilerLibrariesNameSet());
        for (IDLImportSource imported : getIDLImportSource().getImportedElements()) {
            importedNames.add(imported.getName());
        }
        return importedNames.stream()
                .map(name -> LibraryIdlMapSource.getLibraryIdlSourceId(name, getLibraryIdlMapSource()))
                .filter(Objects::nonNull)
                .collect(Collectors.toList());
    }

    @Override
    protected String getDestinationFileExtension() {
        return Extensions._import_component_xmiTransformationModel_xml;
    }

    @Override
    protected String getIDLSourceId() {
        return LibraryIdlMapSource.getLibraryIdlSourceId(getLibraryName(), getLibraryIdlMapSource());
    }

    private String getLibraryName() {
        return getDestinationFileNameWithoutExtension();
    }

    private LibraryIdlMapSource getLibraryIdlMapSource() {
        return (LibraryIdlMapSource) getSourceManager().getSource(LibraryIdlMapTask.LibraryIdlMapTask_ID);
    }
}
