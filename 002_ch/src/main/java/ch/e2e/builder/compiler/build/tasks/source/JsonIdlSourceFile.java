/*
 * Reads a library IDL stored as JSON into a JsonIdlImportSource and hands it to IDLSourceFile. The
 * library name is the file name with the JSON-IDL extension stripped.
 */
package ch.e2e.builder.compiler.build.tasks.source;

import ch.e2e.builder.compiler.build.tasks.constants.Extensions;
import ch.e2e.builder.compiler.build.tasks.model.libraries.JsonIdlImportSource;
import ch.e2e.builder.compiler.build.tasks.uml.UmlHelper;
import ch.e2e.builder.compiler.uml.Helpers;

import java.io.File;

public class JsonIdlSourceFile extends IDLSourceFile {

    static public Boolean select(String id) {
        return id.endsWith(Extensions._library_idl_json);
    }

    private static String getLibName(File file) {
        String fileName = file.getName();
        // The end is cut by the extension's length, so the name is assumed to end with that
        // extension, as the selector ensures.
        return fileName.substring(0, fileName.length() - Extensions._library_idl_json.length());
    }

    public JsonIdlSourceFile(File file, SourceManager sourceManager) {
        super(file, new JsonIdlImportSource(getLibName(file), JsonIdlImportSource.getIdl(file), UmlHelper.getWorkUmlImportsFolder(sourceManager.getWorkFolder()), new Helpers()));
    }

}
