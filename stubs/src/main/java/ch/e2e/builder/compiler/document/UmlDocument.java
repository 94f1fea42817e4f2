/*
 * Stand-in for a document of the product's UML model compiler, which is not part of the code base.
 * It is the UML (XMI) file in the uml folder of the work folder.
 */
package ch.e2e.builder.compiler.document;

import java.io.File;

public class UmlDocument {

    private final File file;
    private final UmlDocumentCompilerSettings settings;

    public UmlDocument(File file, UmlDocumentCompilerSettings settings) {
        this.file = file;
        this.settings = settings;
    }

    public File getFile() {
        return file;
    }

    public UmlDocumentCompilerSettings getSettings() {
        return settings;
    }

    /**
     * The absolute path of the file.
     */
    public String getUniqueId() {
        return file.getAbsolutePath();
    }
}
