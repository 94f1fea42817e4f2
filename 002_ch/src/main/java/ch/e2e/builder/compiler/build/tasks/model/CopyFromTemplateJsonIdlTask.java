/*
 * Template-copy task whose destination is a JSON IDL library file. It exposes that file as an IDL
 * import source, built lazily from the copied file and cached for later calls. Its select always
 * returns false, so an id alone never picks this class.
 */
package ch.e2e.builder.compiler.build.tasks.model;

import ch.e2e.builder.compiler.build.tasks.constants.Extensions;
import ch.e2e.builder.compiler.build.tasks.model.libraries.JsonIdlImportSource;
import ch.e2e.builder.compiler.build.tasks.source.IDLSource;
import ch.e2e.builder.compiler.build.tasks.source.SourceManager;
import ch.e2e.builder.compiler.build.tasks.uml.UmlHelper;
import ch.e2e.builder.compiler.document.importer.IDLImportSource;
import ch.e2e.builder.compiler.document.json.idl.Idl;
import ch.e2e.builder.compiler.uml.Helpers;

public class CopyFromTemplateJsonIdlTask extends CopyFromTemplateTask implements IDLSource {

    public static Boolean select(String id) {
        return false;
    }

    public CopyFromTemplateJsonIdlTask(SourceManager sourceManager, String id) {
        super(sourceManager, id);
    }

    @Override
    protected String getDestinationFileExtension() {
        return Extensions._library_idl_json;
    }

    /**
     * Cache for getIDLImportSource; it stays null until a build succeeds.
     */
    private IDLImportSource idlImportSource;

    @Override
    public IDLImportSource getIDLImportSource() {
        // A failed build leaves the field null, so the next call tries again and null may be
        // returned.
        if (idlImportSource == null) {
            try {
                Idl idl = JsonIdlImportSource.getIdl(getDestinationFile());

                idlImportSource = new JsonIdlImportSource(
                        getDestinationFileNameWithoutExtension(),
                        idl,
                        UmlHelper.getWorkUmlImportsFolder(getSourceManager().getWorkFolder()),
                        new Helpers()
                );

                // Marks the import model for creation on the cached instance, so every later
                // caller receives it already set.
                idlImportSource.getImportModel().setCreate(true);
            } catch (Exception e) {
            }
        }

        return idlImportSource;
    }
}
