/*
 * Builds a library's class-usages file from its IDL XML and from the class-usages files of every
 * library that the IDL imports. The IDL is listed as a before-source so it is available before the
 * full source set is computed. The full set is then read from that IDL's import list through the
 * SourceManager.
 */
package ch.e2e.builder.compiler.build.tasks.model.usage;

import ch.e2e.builder.compiler.build.tasks.XSLTTask;
import ch.e2e.builder.compiler.build.tasks.constants.Extensions;
import ch.e2e.builder.compiler.build.tasks.constants.Folders;
import ch.e2e.builder.compiler.build.tasks.source.IDLSource;
import ch.e2e.builder.compiler.build.tasks.source.SourceManager;
import ch.e2e.builder.compiler.document.importer.IDLImportSource;

import java.util.HashSet;
import java.util.Set;

/**
 * Generates the class usages file of a library, depending on the usages files
 * of the libraries it imports.
 */

public class LibraryClassUsagesTask extends XSLTTask {

    static public Boolean select(String id) {
        return id.endsWith(Extensions._library_classes_usages_xml);
    }

    public LibraryClassUsagesTask(SourceManager sourceManager, String id) {
        super(sourceManager, id);
    }

    @Override
    protected String getDestinationFileExtension() {
        return Extensions._library_classes_usages_xml;
    }

    @Override
    protected String getTransformerId() {
        return "model.usage.library.class.usages";
    }

    /**
     * The IDL is returned here on its own because getSourceSet needs it already resolved to find
     * the imported libraries.
     */
    @Override
    protected Set<String> getBeforeSourceSet() {
        Set<String> result = new HashSet<>();

        result.add(getDestinationFilePathWithoutExtension() + Extensions._library_lrep_idl_xml);

        return result;
    }

    @Override
    protected Set<String> getSourceSet() {
        Set<String> result = new HashSet<>();

        String sourceId = getDestinationFilePathWithoutExtension() + Extensions._library_lrep_idl_xml;
        result.add(sourceId);

        // The cast assumes the source manager resolves this id to an IDLSource, which holds for
        // ids that LibraryIDLSourceFile selects. Each import adds an id under the libs folder, so
        // an import named X yields libs_ + X + the usages extension. No imports leaves only the
        // IDL itself.
        IDLImportSource idlImportSource = ((IDLSource) getSourceManager().getSource(sourceId)).getIDLImportSource();
        for (IDLImportSource imported : idlImportSource.getImportedElements())
            result.add(Folders.libs_ + imported.getName() + Extensions._library_classes_usages_xml);

        return result;
    }

}
