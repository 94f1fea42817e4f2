package ch.e2e.builder.compiler.build.tasks.uml;

import ch.e2e.builder.compiler.build.tasks.constants.Folders;

import java.io.File;

/**
 * Folders of the UML documents in the work folder.
 */
public class UmlHelper
{
    public static File getWorkUmlFolder(File workFolder)
    {
        return new File(workFolder, Folders.uml);
    }

    public static File getWorkUmlImportsFolder(File workFolder)
    {
        return new File(getWorkUmlFolder(workFolder), Folders.imports);
    }
}
