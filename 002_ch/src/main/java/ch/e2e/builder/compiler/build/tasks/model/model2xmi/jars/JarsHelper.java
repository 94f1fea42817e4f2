/*
 * Collects the base names of the JAR files directly inside the project's jars folder, and returns
 * an empty set when that folder is absent.
 */
package ch.e2e.builder.compiler.build.tasks.model.model2xmi.jars;

import ch.e2e.builder.compiler.build.tasks.constants.Extensions;
import ch.e2e.builder.compiler.build.tasks.constants.Folders;
import ch.e2e.builder.compiler.build.tasks.source.SourceManager;

import java.io.File;
import java.util.HashSet;
import java.util.Objects;
import java.util.Set;

public class JarsHelper
{
    public static Set<String> getJarsNameSet(SourceManager sourceManager)
    {
        Set<String>     result;
        File            jarsFolder;
        
        result = new HashSet<>();
        jarsFolder = new File(sourceManager.getProjectFolder(), Folders.jars);
        if (jarsFolder.exists() && jarsFolder.isDirectory())
        {
            // If the listing fails despite the directory check, requireNonNull throws a
            // NullPointerException instead of returning a partial set.
            for (File file : Objects.requireNonNull(jarsFolder.listFiles((dir, name) -> name.endsWith(Extensions._jar))))
            {
                // String.replace removes every occurrence of the JAR extension, so a file named
                // lib plus the JAR extension gives lib.
                result.add(file.getName().replace(Extensions._jar, ""));
            }
        }
        return result;
    }    
}
