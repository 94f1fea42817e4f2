/*
 * Stand-in for the settings of the product's UML model compiler, which is not part of the code
 * base. It only holds the work folder.
 */
package ch.e2e.builder.compiler.document;

import java.io.File;

public class UmlDocumentCompilerSettings {

    private final File workFolder;

    public UmlDocumentCompilerSettings(File workFolder) {
        this.workFolder = workFolder;
    }

    public File getWorkFolder() {
        return workFolder;
    }
}
