/*
 * Provides an IDL import source for a library. The task depends on the library's zip file list
 * source. executeTask reads an Idl from the task's own destination file and wraps it in a
 * JsonIdlImportSource aimed at the work folder's UML imports folder, with creation enabled on its
 * import model. getIDLImportSource returns that source, building it from the destination file when
 * the task is up to date but has not built it yet.
 */
package ch.e2e.builder.compiler.build.tasks.model.libraries;

import ch.e2e.builder.compiler.build.BuildException;
import ch.e2e.builder.compiler.build.tasks.CacheAbleTask;
import ch.e2e.builder.compiler.build.tasks.constants.Extensions;
import ch.e2e.builder.compiler.build.tasks.constants.Files;
import ch.e2e.builder.compiler.build.tasks.source.IDLSource;
import ch.e2e.builder.compiler.build.tasks.source.SourceManager;
import ch.e2e.builder.compiler.build.tasks.uml.UmlHelper;
import ch.e2e.builder.compiler.document.importer.IDLImportSource;
import ch.e2e.builder.compiler.document.json.idl.Idl;
import ch.e2e.builder.compiler.uml.Helpers;

import java.util.HashSet;
import java.util.Set;

public class Library2JsonIdlTask extends CacheAbleTask implements IDLSource {
    /**
     * Both fields are kept across calls, so the IDL is read and wrapped at most once per
     * successful load.
     */
    private Idl idl;

    private IDLImportSource idlImportSource;

    public static Boolean select(String id) {
        return id.endsWith(Extensions._library_idl_json);
    }

    public Library2JsonIdlTask(SourceManager sourceManager, String id) {
        super(sourceManager, id);
    }

    @Override
    protected Set<String> getSourceSet() {
        Set<String> result = new HashSet<>();
        result.add(Files.libs__LIBRARY_library_zip_file_list(getDestinationFileNameWithoutExtension()));
        return result;
    }

    @Override
    protected String getDestinationFileExtension() {
        return Extensions._library_idl_json;
    }

    @Override
    protected void executeTask(int dependencyLevel) throws BuildException {
        try {
            // The Idl is read from the destination file itself, not from the zip file list named
            // in getSourceSet.
            idl = JsonIdlImportSource.getIdl(getDestinationFile());

            idlImportSource = new JsonIdlImportSource(getDestinationFileNameWithoutExtension(), idl, UmlHelper.getWorkUmlImportsFolder(getSourceManager().getWorkFolder()), new Helpers());
            idlImportSource.getImportModel().setCreate(true);
        } catch (Exception e) {
            getErrorHandler().error(e);
        }

    }

    @Override
    public IDLImportSource getIDLImportSource() {
        if (idlImportSource == null) {
            // The file is read only when the task is up to date; a read failure leaves idl null,
            // and then the method returns null.
            if (idl == null && isUpToDate()) {
                try {
                    idl = JsonIdlImportSource.getIdl(getDestinationFile());
                } catch (Exception ignored) {
                }
            }
            if (idl != null) {
                // Built the same way as in executeTask; both places must stay in step.
                idlImportSource = new JsonIdlImportSource(getDestinationFileNameWithoutExtension(), idl, UmlHelper.getWorkUmlImportsFolder(getSourceManager().getWorkFolder()), new Helpers());
                idlImportSource.getImportModel().setCreate(true);
            }
        }
        return idlImportSource;
    }

}
